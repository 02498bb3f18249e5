/*
 * Defers one of four boolean-carrying actions, with kind choosing the action, to whatever thread
 * runs it. Kind 0 passes the flag to a ListenerDispatcher, and kind 1 hands it with an encoder to
 * BaseAsyncEncoder.onEndOfStreamTimeout. Kind 2 stores it on a camera object, and any other kind
 * toggles an active state on a control object. Because target is cast at run time, a kind that
 * does not match the target type throws ClassCastException.
 */
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.support.media.recording.internal.BaseAsyncEncoder;

public final class BooleanRunnable implements Runnable {

    public final int kind;
    public final boolean flag;
    public final Object target;

    public BooleanRunnable(Object target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                ((ListenerDispatcher) target).dispatchFlag(flag);
                return;
            case 1:
                BaseAsyncEncoder.onEndOfStreamTimeout(flag, (BaseAsyncEncoder) target);
                return;
            case 2:
                t.x_2 camera = (t.x_2) target;
                boolean available = this.flag;
                camera.D_3 = available;
                if (available && camera.I == 4) {
                    camera.J(false);
                    return;
                }
                return;
            default:
                z.d_2 control = (z.d_2) target;
                boolean active = control.a;
                boolean requested = flag;
                // Posting the value the control already holds does nothing, so repeated runs with
                // one flag have no effect.
                if (active != requested) {
                    control.a = requested;
                    if (requested) {
                        // On activation the chain built from c runs only while b is true, and b is
                        // then cleared, so a second activation does nothing more until b is set
                        // again.
                        if (control.b) {
                            t.k_2 controller = control.c;
                            F.k_2.d(P.e_2.f(new s4.k_2(controller, 1))).a(new z.c_2(control, 0), control.d);
                            control.b = false;
                            return;
                        }
                        return;
                    }
                    // On deactivation a held completer g is failed with this error and dropped, so
                    // it is completed at most once; with g null nothing else happens.
                    A.o_2 inactiveError = new A.o_2("The camera control has became inactive.", 0);
                    a0.i_2 completer = control.g;
                    if (completer != null) {
                        completer.b(inactiveError);
                        control.g = null;
                        return;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * Shortcut that fixes kind at 1, with the encoder as target.
     */
    public BooleanRunnable(boolean flag, BaseAsyncEncoder encoder) {
        this.kind = 1;
        this.flag = flag;
        this.target = encoder;
    }
}
