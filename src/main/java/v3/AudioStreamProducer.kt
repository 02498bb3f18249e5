/*
 * Captures microphone audio, encodes it frame by frame and pushes each encoded packet into the
 * owner's channel until the coroutine is cancelled. produce holds the owner's mutex for its whole
 * run, so a restarted producer waits until the previous one has released the encoder and
 * microphone in its finally block. The frame size is set on Microphone before recording starts,
 * and readFrame then fills one buffer of that size per loop from Microphone.record.
 */
package v3

import kotlinx.coroutines.channels.onClosed
import kotlinx.coroutines.channels.onFailure
import app.camo.CamoSettings
import app.camera.size.SizeValue
import app.connection.ConnectionListener
import app.encoder.OpusEncoderListener
import app.settings.OpusSettings
import android.media.AudioManager
import android.media.AudioRecord
import com.newaimi.opus.Opus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.withLock
import timber.log.Timber
import java.nio.ByteBuffer

class AudioStreamProducer(
  val owner: AudioController,
  val initialSettings: CamoSettings,
) {
  suspend fun CoroutineScope.produce() =
    with(owner) {
      mutex.withLock {
        val opusInstance = Opus()
        val framesPerPacket = initialSettings.framesPerPacket
        // Stays null when microphoneId is null or no input device has that id.
        val inputDevice =
          audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS).find {
            initialSettings.microphoneId?.let { id -> it.id == id } == true
          }

        @Suppress("TooGenericExceptionCaught")
        try {
          opusInstance.b(OpusEncoderListener(), ConnectionListener(), OpusSettings())
          // The frame size in bytes is frames per packet times 4, so 480 frames give 1920 bytes. A
          // null framesPerPacket throws NullPointerException here, which the catch below logs
          // before cleanup runs.
          Microphone.setFrameBytes(framesPerPacket!! * Float.SIZE_BYTES)
          Microphone.start(inputDevice)
          Timber.d("Audio-OPUS: Starting producing audio.")

          while (isActive) {
            val audioFrameSize = Microphone.frameBytes
            val input = readFrame(audioFrameSize) ?: continue

            val encodedFrame =
              opusInstance.a(input, SizeValue(framesPerPacket)) ?: continue
            val audioData = ByteBuffer.wrap(encodedFrame)

            // trySend does not suspend, so when the channel cannot take the packet, the packet is
            // dropped and only logged.
            val result = channel.trySend(audioData)
            result.onFailure { Timber.d("Audio-OPUS: Channel onFailure.") }
            result.onClosed { Timber.d("Audio-OPUS: Channel onClosed.") }
          }
        } catch (e: NullPointerException) {
          Timber.d("Error while invalidating audio: ${e.message}")
        } finally {
          opusInstance.encoderRelease()
          @Suppress("SwallowedException", "TooGenericExceptionCaught")
          try {
            Microphone.record?.stop()
            Microphone.record?.release()
            Microphone.noiseSuppressor?.release()
          } catch (ignored: Exception) {
            // Ignored.
          }
        }
      }
    }

  private fun readFrame(size: Int): ByteArray? {
    var read = 0
    val bufferSize = size
    val audioData = ByteArray(bufferSize)

    // Non-blocking reads return at once with whatever is available, possibly nothing. The loop
    // therefore keeps reading until the buffer is full, for example 1000 and then 920 bytes for a
    // 1920-byte frame.
    while (read < bufferSize) {
      Microphone.record?.let {
        try {
          val bufferLeft = bufferSize - read
          val d = it.read(audioData, read, bufferLeft, AudioRecord.READ_NON_BLOCKING)
          read += d
        } catch (e: Exception) {
          Timber.d("Skipping audio frame - error message: ${e.message}")
          return null
        }
      } ?: return null
    }
    return audioData
  }
}
