package app.connection2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Hides a view when its fade-out ends: mode 0 removes it from the layout (GONE), any other mode
 * keeps its space (INVISIBLE).
 */
class HideOnEndListener(private val view: View, private val mode: Int) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        view.visibility = if (mode == 0) View.GONE else View.INVISIBLE
    }
}
