/*
 * Starts and stops a single audio-producing coroutine tied to a lifecycle owner. Encoded packets
 * go into the shared channel. AudioStreamProducer reads the audio manager and mutex from here
 * while it runs.
 */
package v3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import app.camo.CamoSettings
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import timber.log.Timber
import java.nio.ByteBuffer

class AudioController(
  context: Context,
  val scope: LifecycleOwner,
  val channel: Channel<ByteBuffer>,
) {
  val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
  var job: Job? = null
  val mutex = Mutex()

  @SuppressLint("MissingPermission")
  fun start(camoSettings: CamoSettings) {
    // Cancels any earlier producer first. The new one then waits on the mutex until the old one
    // has finished its cleanup.
    job?.cancel()
    job =
      scope.lifecycleScope.launch(Dispatchers.IO) {
        with(AudioStreamProducer(this@AudioController, camoSettings)) { produce() }
      }
  }

  fun stop() {
    Timber.e("Audio-OPUS: stopping audio")
    job?.cancel()
  }
}
