/*
 * Hides the view once its animation ends, using INVISIBLE so the view keeps its layout space.
 */
package app.connection2

import android.app.Activity
import android.content.ContextWrapper
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class MultiActionAnimatorListener(
    val view: View,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.INVISIBLE
        // firstOrNull yields null instead of throwing when no Activity wraps the context.
        val activity = generateSequence(view.context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().firstOrNull()
        activity?.window
    }
}
