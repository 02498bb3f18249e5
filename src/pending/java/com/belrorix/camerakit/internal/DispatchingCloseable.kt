/*
 * Packs a type code and four untyped slots into one Closeable whose close() forwards to one of
 * three static cleanup routines. The type chosen at construction decides how close() casts the
 * slots, so a type that does not match the stored objects only shows up as a ClassCastException
 * when close() runs.
 */
package com.belrorix.camerakit.internal

import android.media.AudioRecord
import android.view.Surface
import com.belrorix.camerakit.common.Consumer
import com.belrorix.camerakit.support.arcore.ArCoreImageProcessorSource
import java.io.Closeable
import java.io.Serializable
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicBoolean

class DispatchingCloseable private constructor(
    val type: Int,
    val closeable: Any?,
    val primary: Any?,
    val secondary: Any?,
    val resource: Any?
) : Closeable {
    /**
     * Takes secondary before closeable and reorders the arguments into the primary constructor.
     */
    constructor(
        type: Int,
        secondary: Serializable?,
        closeable: Any?,
        primary: Any?,
        resource: Any?
    ) : this(type, closeable, primary, secondary, resource)

    /**
     * Fixes type 1 and stores lock as secondary.
     */
    constructor(
        primary: ht,
        lock: gt,
        closeable: Closeable,
        resource: Surface,
    ) : this(1, closeable, primary, lock, resource)

    override fun close() {
       when (type) {
            1 -> ht.a(
                primary as ht,
                secondary as gt,
                closeable as Closeable,
                resource as Surface
            )
            0 -> cw3.a(
                closeable as Closeable,
                primary as Future<*>,
                secondary as AtomicBoolean,
                resource as AudioRecord
            )
            else -> ArCoreImageProcessorSource.l(
                closeable as ArCoreImageProcessorSource,
                primary as kotlin.jvm.internal.s_2,
                secondary as kotlin.jvm.internal.s_2,
                resource as Consumer<*>
            )
        }
    }
}
