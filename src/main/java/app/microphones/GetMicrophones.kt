package app.microphones

import android.content.Context

/**
 * Gives CameraDeviceInfoProvider the audio service it lists input devices from.
 *
 * @property counter Number for the next fallback name ("Microphone 1", "Microphone 2", ...) given to
 * a microphone that reports no address; the caller resets it before each listing.
 */
class GetMicrophones(context: Context) {
    val audioDevices = AudioDevices(context)
    var counter: Int = 1
}
