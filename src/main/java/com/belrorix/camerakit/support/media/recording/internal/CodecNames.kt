/*
 * Pulls identifiers out of free-form text. One is a ten-character hex device id that starts at the
 * first "0x". The other is a lower-cased codec name that starts at the first "omx". Each returns
 * null when its marker is missing.
 */
package com.belrorix.camerakit.support.media.recording.internal

import java.util.Locale

private const val DEVICE_ID_HEADER = "0x"
private const val HEADER_SIZE = 2
private const val DEVICE_ID_SIZE = 8
private const val OMX_CODEC = "omx"
private const val CodecApostropheSymbol = "'"
private const val CodecCommaSymbol = ","

/**
 * Also returns null when fewer than eight characters follow "0x". For example, "id 0x1a2b3c4d;"
 * gives start 3 and end 13, which yields "0x1a2b3c4d".
 */
fun String.extractHexId(): String? {
    val start = indexOf(DEVICE_ID_HEADER)
    val end = start + HEADER_SIZE + DEVICE_ID_SIZE
    return if (start in 0..length && end <= length) {
        substring(start, end)
    } else {
        null
    }
}

/**
 * The result is lower-cased and ends before the first apostrophe after "omx", or else before the
 * first comma after it.
 */
fun String.extractOmxCodecName(): String? {
    val codecName = lowercase(Locale.US)
    val start = codecName.indexOf(OMX_CODEC)
    if (start < 0) {
        return null
    }
    val end = codecName.indexOf(CodecApostropheSymbol, start).let { apostropheEnd ->
        if (apostropheEnd < 0) codecName.indexOf(CodecCommaSymbol, start) else apostropheEnd
    }
    return codecName.substring(start, if (end < 0) {
        codecName.length - 1
    } else {
        end
    })
}
