/*
 * Turns each ValueAnimator update into a call to one of three SnapButtonView handlers, chosen by
 * kind, passing the stored view and the animator.
 */
package com.belrorix.camerakit.support.widget;

import android.animation.ValueAnimator;

public final class SnapButtonAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    // Selects which animation handler receives updates.
    public final int kind;
    public final SnapButtonView this$0;

    public SnapButtonAnimatorListener(SnapButtonView view, int i) {
        this.kind = i;
        this.this$0 = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator it) {
        switch (this.kind) {
            case 0:
                SnapButtonView.onCollapseAnimationUpdate(this.this$0, it);
                return;
            case 1:
                SnapButtonView.onCycleAnimationUpdate(this.this$0, it);
                return;
            // Any kind other than 0 or 1 goes to the progress cycle expand handler.
            default:
                SnapButtonView$progressCycleExpandAnimator$1$2.onAnimationUpdate(this.this$0, it);
                return;
        }
    }
}
