/*
 * Supplies the fixed text "Release" each time it is invoked.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object ReleaseMessage : () -> Any {

    override fun invoke(): Any = "Release"
}
