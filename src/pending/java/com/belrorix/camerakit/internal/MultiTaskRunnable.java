/*
 * Runs one of four deferred three-argument calls as a CheckedRunnable, with the variant selecting
 * it: 0 completes a task, 1 closes services, 2 sends a byte response, and any other value
 * registers a subscriber. The three objects are stored untyped and cast inside run, so each must
 * match the types of the chosen branch.
 */
package com.belrorix.camerakit.internal;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

public final class MultiTaskRunnable implements CheckedRunnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int variant;

    public MultiTaskRunnable(Object first, Object second, Object third, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                TaskCoordinator.completeTask(
                        (TaskHandle) this.first,
                        (TaskCoordinator) this.second,
                        (TaskResult) this.third);
                return;
            case 1:
                RemoteApiServiceDataHandler.closeServices(
                        (ArrayList) this.first,
                        (LensIdValue) this.second,
                        (Set) this.third);
                return;
            case 2:
                ByteDecoder.sendResponse((LensesComponent2) this.first,
                        (ResponseReceiver) this.second,
                        (byte[]) this.third);
                return;
            default:
                // The default branch has no return, but it is the last statement in the switch, so
                // control leaves run just as the other branches do.
                SubscriberRegistry.register((CopyOnWriteArrayList) this.first,
                        (p44) this.second,
                        (AtomicReference) this.third);
        }
    }
}
