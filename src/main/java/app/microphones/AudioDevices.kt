package app.microphones

import android.content.Context
import android.media.AudioManager

/**
 * The audio service, looked up on first access and then reused.
 */
class AudioDevices(context: Context) {
    val audioManager: AudioManager by lazy {
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }
}
