/*
 * Animator listener that shows the view when the animation starts and records cancellation in a
 * shared Ref.BooleanRef. Whoever supplied the ref can read the flag afterwards.
 */
package app.connection2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import kotlin.jvm.internal.Ref

class ViewAnimatorListener internal constructor(
    private val view: View,
    private val cancelled: Ref.BooleanRef,
) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        // Android calls onAnimationCancel before onAnimationEnd, so the flag is already set by the
        // time the end callback runs.
        cancelled.element = true
    }

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        val wasCancelled = cancelled.element
    }

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        // Made visible at start so a view that was hidden shows from the first frame.
        view.visibility = View.VISIBLE
    }
}
