/*
 * A shared zero-argument function yielding the fixed log text for video encoder creation.
 */
package com.belrorix.camerakit.support.media.recording.internal

import kotlin.jvm.internal.Lambda

object VideoEncoderCreateMessage : Lambda<String>(0), () -> String {
    override fun invoke(): String {
        return "create video encoder"
    }
}
