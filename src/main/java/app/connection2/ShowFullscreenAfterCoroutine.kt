package app.connection2

import android.app.Activity
import android.content.ContextWrapper
import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Waits a few seconds, then, if the view model's state still asks for full screen, fades the
 * full-screen layout in and hides the system bars (the reverse of what the binding does when the
 * state leaves full screen).
 */
class ShowFullscreenAfterCoroutine(
    private val view: View,
    private val model: CamoConnectionViewModel,
    private val fullscreen: Boolean,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(DELAY_MS)
        withContext(Dispatchers.Main) {
            if (!fullscreen || model.connectionState.value?.fullscreen != true) return@withContext
            view.alpha = 0f
            view.animate().alpha(1f).setDuration(FADE_MS).start()
            val activity = generateSequence(view.context) { (it as? ContextWrapper)?.baseContext }
                .filterIsInstance<Activity>().firstOrNull() ?: return@withContext
            if (Build.VERSION.SDK_INT >= 30) {
                activity.window.insetsController?.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
            } else {
                @Suppress("DEPRECATION")
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }

    private companion object {
        const val DELAY_MS = 3000L
        const val FADE_MS = 250L
    }
}
