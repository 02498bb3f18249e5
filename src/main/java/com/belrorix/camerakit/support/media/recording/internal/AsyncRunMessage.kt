/*
 * Supplies the fixed text "Run async" each time it is invoked.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object AsyncRunMessage : () -> Any {

    override fun invoke(): Any = "Run async"
}
