package app.connection2

import android.view.View
import android.view.Window
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun curtainDelayJob (
    isVideoSleeping: Boolean,
    frameCounter: CamoConnectionViewModel,
    cameraPreviewView: View,
    window: Window
) {
    // Waits one second on the caller's dispatcher. Cancelling during the wait skips the fade,
    // which then runs on the main thread.
    delay(1000)
    withContext(Dispatchers.Main) {
        fadeOutCoroutine(
            isVideoSleeping = isVideoSleeping,
            packetCounter = frameCounter,
            cameraPreviewView = cameraPreviewView,
            window = window
        )
    }
}
