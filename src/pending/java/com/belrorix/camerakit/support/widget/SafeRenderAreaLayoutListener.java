/*
 * Captures a layout, an activity and a consumer. On every layout change of the view it is attached
 * to, it passes them, along with the new and old bounds, to a static handler.
 */
package com.belrorix.camerakit.support.widget;

import android.app.Activity;
import android.view.View;

import com.belrorix.camerakit.common.Consumer;

public final class SafeRenderAreaLayoutListener implements View.OnLayoutChangeListener {
    public final Activity $activity;
    public final Consumer $consumer;
    public final CameraLayout $layout;

    /**
     * The same listener object is what the default kind of DispatchingCloseable passes to
     * removeLayoutListener.
     */
    public SafeRenderAreaLayoutListener(CameraLayout layout, Activity activity, Consumer consumer) {
        this.$layout = layout;
        this.$activity = activity;
        this.$consumer = consumer;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        SafeRenderAreaProcessorSource$attach$1.onLayoutChange(this.$layout, this.$activity, this.$consumer, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    }
}
