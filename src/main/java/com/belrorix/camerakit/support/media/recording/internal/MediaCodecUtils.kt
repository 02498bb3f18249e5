/*
 * Extension helpers for MediaCodec: one releases a codec and swallows any exception, and the other
 * renders buffer metadata as a readable string.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.media.MediaCodec

internal object MediaCodecUtils {
    @JvmStatic
    fun MediaCodec.releaseCodec() {
        name
        // Any exception from release is dropped, so callers never see a failure here.
        try {
            release()
        } catch (exception: Exception) {
            // ignore
        }
    }

    @JvmStatic
    fun MediaCodec.BufferInfo.describe(): String {
        // Example: offset 0, size 128, time 33 and flags 1 give BufferInfo(offset=0, size=128,
        // timeUs=33, flags=1).
        return buildString {
            append("BufferInfo(")
            append("offset=").append(offset)
            append(", size=").append(size)
            append(", timeUs=").append(presentationTimeUs)
            append(", flags=").append(flags)
            append(')')
        }
    }
}
