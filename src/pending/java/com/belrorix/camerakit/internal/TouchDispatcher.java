/*
 * Routes touch events from a view to one of two handlers chosen by tag, passing along the two
 * stored objects cast to that handler's types.
 */
package com.belrorix.camerakit.internal;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class TouchDispatcher implements View.OnTouchListener {
    public final int tag;
    public final Object first;
    public final Object second;

    public TouchDispatcher(int tag, Object target, Object translation) {
        this.tag = tag;
        this.first = target;
        this.second = translation;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The handler's return value becomes the listener's result, so the handler decides whether
        // the event counts as consumed. Tag 0 goes to the gesture path, any other tag to
        // TouchTracker.
        switch (tag) {
            case 0:
                return TouchEventSource.dispatchTouch((GestureDetector) this.first, (GestureTarget) this.second, view, motionEvent);
            default:
                return TouchTracker.onTouch((TouchTracker) this.first, (TouchTarget) this.second, view, motionEvent);
        }
    }
}
