/*
 * Scheduler helpers built around a delay scheduler that is obtained from an nh5 over y15.b.
 */
package com.belrorix.camerakit.internal;

import java.util.concurrent.ExecutorService;

public abstract class d25 {

    public static final nh5 a;

    static {
        y15 initializer = y15.b;
        a = new nh5(initializer);
    }

    public static xo4 a(e15 scheduler, int mode) {
        e15 delayScheduler = (e15) a.getValue();
        uw2.d(scheduler, "<this>");
        uw2.d(delayScheduler, "delayScheduler");
        // The target must differ from the delay scheduler; passing the same one throws
        // IllegalArgumentException before any xo4 is built.
        if (delayScheduler.equals(scheduler)) {
            throw new IllegalArgumentException("You cannot use the same scheduler for scheduling delayed tasks");
        }
        return new xo4(mode, scheduler, delayScheduler);
    }

    public static final q02 a(ExecutorService block) {
        uw2.d(block, "<this>");
        e15 scheduler = x15.a;
        // Wraps the executor directly in a q02.
        return new q02(block);
    }
}
