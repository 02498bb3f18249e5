/*
 * Computes the midpoint of a view along a scrolling axis from the coordinates of its two edges.
 */
package com.belrorix.camerakit.support.widget;

import android.view.View;

public final class RecyclerViewCenterViewLockKt {
    /**
     * Halves the edge sum in double arithmetic, so left 101 and right 300 give 200.5 rather than a
     * truncated 200. Any orientation other than 0 uses top and bottom.
     */
    static final double centerPoint(View $this$centerPoint, int orientation) {
        return ((double) scrollingDimensionSize($this$centerPoint, orientation)) / 2.0d;
    }

    // Sum of both edges along the scrolling axis (0 means horizontal).
    static final int scrollingDimensionSize(View $this$scrollingDimensionSize, int orientation) {
        return orientation == 0 ? $this$scrollingDimensionSize.getLeft() + $this$scrollingDimensionSize.getRight() : $this$scrollingDimensionSize.getTop() + $this$scrollingDimensionSize.getBottom();
    }
}
