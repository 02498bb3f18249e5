package v3

import T4.C_2
import V4.b_2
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

class AudioController(
  context: Context,
  val scope: LifecycleOwner,
  val channel: b_2,
) {
  val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
  var job: Job? = null
  val mutex = Mutex()

  @SuppressLint("MissingPermission")
  fun start(camoSettings: CamoSettings) {
    // Cancel the previous producer first; its mutex makes the new one wait until the old one has
    // cleaned up.
    job?.cancel()
    job =
      scope.lifecycleScope.launch(C_2.b) {
        with(AudioStreamProducer(this@AudioController, camoSettings)) { produce() }
      }
  }

  fun stop() {
    Timber.e("Audio-OPUS: stopping audio")
    job?.cancel()
  }
}
