package app.audio

import app.connection2.ConnectedState

/**
 * Drains the audio encoder channel until it closes, forwarding Opus packets
 * while connected and dropping them otherwise.
 */
class AudioFrameLoop(
    val host: StreamController,
) {
    suspend fun run() {
        val reader = host.audioChannel.iterator()
        // Suspends until a packet arrives; the loop ends only after the channel closes and drains.
        while (reader.hasNext()) {
            val audioPacket = reader.next()
            // Outside the connected state packets are discarded, not buffered, and the encoder is
            // left alone.
            when (host.connectionModel.connectionState.value) {
                is ConnectedState -> host.connectionModel.sendAudioPacket(audioPacket)
                else -> Unit
            }
        }
    }
}
