/*
 * Function object that stops the holder's codec when invoked.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class ComponentFinishAction(private val component: CodecHolder) : () -> Unit {
    override fun invoke() {
        component.codec.stop()
    }
}
