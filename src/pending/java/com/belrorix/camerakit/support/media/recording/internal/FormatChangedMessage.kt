/*
 * Track message that carries a new MediaFormat, passes 0 to TrackMessage and shows the format in
 * its text.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.media.MediaFormat

internal class FormatChangedMessage(val format: MediaFormat) : TrackMessage(0) {
    override fun toString(): String {
        return "AsyncSignal(FormatChange): $format"
    }
}
