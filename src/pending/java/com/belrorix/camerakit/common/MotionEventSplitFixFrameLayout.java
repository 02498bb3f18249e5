package com.belrorix.camerakit.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.belrorix.camerakit.internal.MotionEventSplitFixer;
import com.belrorix.camerakit.internal.Intrinsics;

/**
 * A subclass of {@link FrameLayout} that allows to fix {@link MotionEvent} split
 * issue.
 * <p>
 * Can be used instead of {@link FrameLayout}; every touch event is passed through the fixer
 * before being dispatched.
 * </p>
 */
public final class MotionEventSplitFixFrameLayout extends FrameLayout {

    public final MotionEventSplitFixer splitFixer;

    public MotionEventSplitFixFrameLayout(Context context) {
        this(context, null);
    }

    public MotionEventSplitFixFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor funnels into this one, so splitFixer is set before any touch is
     * dispatched.
     */
    public MotionEventSplitFixFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.d(context, "context");
        this.splitFixer = new MotionEventSplitFixer();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        Intrinsics.d(ev, "ev");
        // The event returned by fix is recycled after dispatch, so fix must hand back an event
        // this method may recycle. Recycling the incoming ev would break the caller that owns it.
        MotionEvent fixed = splitFixer.fix(ev);
        try {
            return super.dispatchTouchEvent(fixed);
        } finally {
            // Recycling happens even when dispatch throws.
            fixed.recycle();
        }
    }

}
