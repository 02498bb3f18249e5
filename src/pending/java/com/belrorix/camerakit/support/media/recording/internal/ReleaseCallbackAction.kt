/*
 * Releases the value held by the optional LazyValue through Releasables, and always returns null.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class ReleaseCallbackAction(private val lazyValue: LazyValue?) :
    () -> Any? {
    override fun invoke(): Any? {
        lazyValue?.let { Releasables.release(it.get()) }
        return null
    }
}
