/*
 * Formats, only when invoked, one line describing a MediaCodec output buffer with special flags.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.media.MediaCodec

class SpecialFlagsMessage(
  private val bufferInfo: MediaCodec.BufferInfo,
  private val session: BaseAsyncEncoder,
) : () -> Any {
  /**
   * Fields are read at invoke time rather than at construction, so later changes to bufferInfo
   * appear in the text.
   */
  override fun invoke(): Any =
    "Special flags onOutputBufferAvailable. " +
      "flags:${bufferInfo.flags} " +
      "size:${bufferInfo.size} " +
      "pts:${bufferInfo.presentationTimeUs}us " +
      "firstFrameTimestampUs:${session.lastOutputTimeUs}"
}
