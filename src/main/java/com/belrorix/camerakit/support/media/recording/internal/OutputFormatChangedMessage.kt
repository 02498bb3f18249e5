/*
 * Builds a log message that reports a codec's new output format, using MediaFormat's string form.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.media.MediaFormat

internal class OutputFormatChangedMessage(
    private val format: MediaFormat
) : () -> String {

    override fun invoke(): String =
        "onOutputFormatChanged: $format"
}
