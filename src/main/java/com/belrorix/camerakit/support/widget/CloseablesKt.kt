@file:JvmName("CloseablesKt")

package com.belrorix.camerakit.support.widget

import java.io.Closeable

/**
 * An empty [Closeable] that does nothing when [Closeable.close] is invoked.
 */
public val EMPTY_CLOSEABLE: Closeable = Closeable {}

/** Adds the receiver [Closeable] to the provided collection. */
public fun Closeable.addTo(mutableCollection: MutableCollection<Closeable>) {
    // The Boolean result is dropped; a Set keeps the same Closeable only once.
    mutableCollection.add(this)
}
