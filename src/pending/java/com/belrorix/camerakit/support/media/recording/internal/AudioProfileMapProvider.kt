/*
 * Builds a new map on each call, keyed by four HEVC profile constants. Main maps to itself, while
 * Main10, Main10HDR10 and Main10HDR10Plus all map to Main10. The result is typed as Any, so
 * callers must cast it.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.media.MediaCodecInfo
import collections.MapFactory

object AudioProfileMapProvider : () -> Any {

    override operator fun invoke(): Any {
        return MapFactory.builder<Int, Int>()
            .let {
                it.put(MediaCodecInfo.CodecProfileLevel.HEVCProfileMain, MediaCodecInfo.CodecProfileLevel.HEVCProfileMain)
                it.put(MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10, MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10)
                it.put(MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10, MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10)
                it.put(MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10Plus, MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10)
                it.build()
            }
    }
}
