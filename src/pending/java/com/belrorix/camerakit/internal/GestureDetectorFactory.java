/*
 * Function reference to the GestureDetector constructor taking a Context and an OnGestureListener,
 * callable as a two-argument function.
 */
package com.belrorix.camerakit.internal;

import android.content.Context;
import android.view.GestureDetector;

public final class GestureDetectorFactory extends FunctionReference implements TwoArgFunction {
    public static final GestureDetectorFactory INSTANCE = new GestureDetectorFactory();

    public GestureDetectorFactory() {
        // Arity 2 and the constructor signature describe the referenced target; no receiver is
        // bound.
        super(2, ReferenceReceivers.NONE, GestureDetector.class, "<init>", "<init>(Landroid/content/Context;Landroid/view/GestureDetector$OnGestureListener;)V", 0);
    }

    @Override
    public final Object apply(Object p0, Object p1) {
        Context context = (Context) p0;
        GestureDetector.OnGestureListener listener = (GestureDetector.OnGestureListener) p1;
        Intrinsics.d(listener, "");
        // Each call builds a new detector.
        return new GestureDetector(context, listener);
    }
}
