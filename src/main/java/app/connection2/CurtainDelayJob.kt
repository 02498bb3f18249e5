/*
 * Waits one second in the calling coroutine, then switches to the main dispatcher and runs a
 * FadeOutCoroutine built from the same sleep flag, view model, preview view and window, so the
 * fade starts at least a second after invoke unless the coroutine is cancelled first.
 */
package app.connection2

import android.view.View
import android.view.Window
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

class CurtainDelayJob (
    private val isVideoSleeping: Boolean,
    private val frameCounter: CamoConnectionViewModel,
    private val cameraPreviewView: View,
    private val window: Window,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : ScopeCoroutine {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(1000)
        withContext(Dispatchers.Main) {
            FadeOutCoroutine(
                isVideoSleeping,
                frameCounter,
                cameraPreviewView,
                window,
                null
            ).invoke(this)
        }
    }
}
