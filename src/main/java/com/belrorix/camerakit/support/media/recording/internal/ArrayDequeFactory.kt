/*
 * Supplies a new empty ArrayDeque on each call, typed as Any.
 */
package com.belrorix.camerakit.support.media.recording.internal

import java.util.ArrayDeque

internal object ArrayDequeFactory : () -> Any {
    override fun invoke(): Any {
        return ArrayDeque<Any>()
    }
}
