package app.audio

import app.connection2.ConnectedState

/**
 * Drains the video encoder channel until it closes. Frames are sent while the
 * connection is in the connected state; otherwise they are dropped and the
 * encoder's codec is released.
 */
class VideoFrameLoop(
    val host: StreamController,
) {
    suspend fun run() {
        val reader = host.videoChannel.iterator()
        // hasNext suspends until a frame arrives; the loop ends only once the channel is closed
        // and drained.
        while (reader.hasNext()) {
            val frame = reader.next()
            // State is read per frame, so a disconnect takes effect from the next frame on.
            when (host.connectionModel.connectionState.value) {
                is ConnectedState -> host.connectionModel.sendVideoFrame(frame)
                else -> host.camera().encoder.value.releaseCodec()
            }
        }
    }
}
