/*
 * Waits three seconds on the caller's dispatcher, then runs FadeInCoroutine on the main thread,
 * where view animations have to start.
 */
package app.connection2

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun DelayedFadeInCoroutine(contextView: View?, viewModel: CamoConnectionViewModel, wasAnimating: Boolean) {
    delay(3000)
    withContext(Dispatchers.Main) {
        FadeInCoroutine(contextView, viewModel, wasAnimating)
    }
}
