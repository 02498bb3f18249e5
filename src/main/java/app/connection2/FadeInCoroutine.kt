/*
 * Fades the given view from transparent to opaque over one second, keeps the final alpha, and
 * passes the end of the animation to AnimationEndListener.
 */
package app.connection2

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import android.view.animation.AlphaAnimation

suspend fun FadeInCoroutine(contextView: View?, viewModel: CamoConnectionViewModel, wasAnimating: Boolean) {
    // Walks the ContextWrapper chain until an Activity appears; first() throws if there is none,
    // and !! throws on a null view.
    val activity = generateSequence(contextView!!.context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().first()
    val window = activity.window
    val fadeIn = AlphaAnimation(0.0f, 1.0f)
    fadeIn.duration = 1000
    fadeIn.fillAfter = true
    fadeIn.setAnimationListener(AnimationEndListener(wasAnimating, viewModel, contextView, window))

    // The animation is always built but only started while isBusy is true.
    if (viewModel.isBusy) {
        contextView.startAnimation(fadeIn)
    }
}
