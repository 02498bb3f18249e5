/*
 * Supplies the warm-up wait text only when the lambda runs.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object WarmUpWaitMessage : () -> String {
    override fun invoke(): String = "Wait until warm up completed"
}
