/*
 * A shared zero-argument function whose call yields a fixed start log text.
 */
package com.belrorix.camerakit.support.media.recording.internal

import kotlin.jvm.internal.Lambda

object StartMessage : Lambda<String>(0), () -> String {
    override fun invoke(): String {
        return "Start"
    }
}
