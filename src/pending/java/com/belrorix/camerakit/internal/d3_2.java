/*
 * Turns touches on a View into a gesture stream created with v20.a. On subscription a
 * GestureDetector is built from source.d, and a touch listener sends events to it. Events the
 * detector does not take are forwarded to the view from source.b. The static b(View) removes that
 * touch listener.
 */
package com.belrorix.camerakit.internal;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class d3_2 implements de2 {
    public final f3_2 a;

    public d3_2(f3_2 touchSource) {
        this.a = touchSource;
    }

    @Override
    public Object a_4(Object obj) {
        return a((View) obj);
    }

    public final d30 a(View view) {
        uw2.d(view, "view");
        f3_2 source = this.a;
        return v20.a(new A.x_2(13, source, view));
    }

    public static final void a(f3_2 source, View view, e30 emitter) {
        uw2.d(source, "this$0");
        uw2.d(view, "$view");
        uw2.d(emitter, "emitter");
        he2 detectorFactory = source.d;
        Context context = view.getContext();
        uw2.c(context, "view.context");
        c3_2 listener = new c3_2(source, emitter);

        // The factory in source.d builds the detector from the view's context and a c3_2 listener
        // tied to this emitter.
        GestureDetector gestureDetector = (GestureDetector) detectorFactory.a(context, listener);
        // setOnTouchListener replaces any listener the view already had.
        view.setOnTouchListener(new B0_2(0, gestureDetector, source));
        w2_2 disposable = lu1.a(new A_2(view, 4));
        // Attaches the w2_2 from lu1.a to the emitter through yu1.b.
        yu1.b((c30) emitter, disposable);
    }

    public static final boolean a(GestureDetector gestureDetector, f3_2 source, View view,
            MotionEvent event) {
        uw2.d(gestureDetector, "$gestureDetector");
        uw2.d(source, "this$0");
        // Events the detector consumes stop here. Others are re-dispatched to the view from
        // source.b.a(), and false is returned when that view is null.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        View target = (View) source.b.a();
        return target != null && target.dispatchTouchEvent(event);
    }

    public static final void b(View view) {
        uw2.d(view, "$view");
        // Clearing the listener stops gesture detection and forwarding for this view.
        view.setOnTouchListener(null);
    }
}
