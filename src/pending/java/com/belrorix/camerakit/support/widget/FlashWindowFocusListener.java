/*
 * Relays window focus changes from the view tree to FlashBehavior's static handler, together with
 * the behavior instance captured when the listener was built.
 */
package com.belrorix.camerakit.support.widget;

import android.view.ViewTreeObserver;

public final class FlashWindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final FlashBehavior this$0;

    public FlashWindowFocusListener(FlashBehavior flashBehavior) {
        this.this$0 = flashBehavior;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        FlashBehavior.onWindowFocusChanged(this.this$0, hasFocus);
    }
}
