/*
 * Adapts a he2 function to RecordingStartMessage's two-argument apply, forwarding both arguments
 * unchanged after uw2.a.
 */
package com.belrorix.camerakit.internal;

public final class BiFunctionAdapter implements RecordingStartMessage {
    public final b03 function;

    public BiFunctionAdapter(he2 function) {
        // The argument must also be a b03, or this cast throws ClassCastException.
        this.function = (b03) function;
    }

    @Override
    public final Object apply(Object t1, Object t2) {
        b03 function = this.function;
        uw2.a(t1, "t1");
        uw2.a(t2, "t2");
        return ((he2) function).apply(t1, t2);
    }
}
