/*
 * Append-only replay buffer: next, error and complete store notifications in arrival order, and
 * replay drains them to a subscriber from that subscriber's saved position.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import java.util.ArrayList;

public final class BufferedList extends ArrayList<Object> implements ReplayBuffer {
    public volatile int modCount;

    public BufferedList() {
        super(16);
    }

    @Override
    public final void next(Object value) {
        add(value);
        // The count is raised only after add, so a reader that sees the new count also finds the
        // item in the list.
        modCount++;
    }

    @Override
    public final void error(Throwable t) {
        add(new ErrorNotification(t));
        modCount++;
    }

    @Override
    public final void complete() {
        add(Notifications.COMPLETE);
        modCount++;
    }

    // Delivers buffered notifications to the subscriber, resuming from its stored index.
    @Override
    public final void replay(ReplaySubscription subscription) {
        // Only the caller that lifts the counter from zero drains; concurrent callers just raise
        // it so that the draining loop makes another pass.
        if (subscription.getAndIncrement() != 0) {
            return;
        }

        int missed = 1;
        final EventObserver downstream = subscription.downstream;

        for (;;) {

            if (subscription.cancelled) {
                return;
            }

            int idx = modCount;
            Integer i = (Integer) subscription.index;
            int currentIndex = i != null ? i : 0;

            while (currentIndex < idx) {
                Object o = get(currentIndex);

                // When dispatch returns true or the subscriber cancels, draining ends without
                // saving the index.
                if (Notifications.dispatch(downstream, o) || subscription.cancelled) {
                    return;
                }

                currentIndex++;
            }

            subscription.index = currentIndex;
            // With 1 pass handled and two calls arriving meanwhile, the counter drops from 3 to 2,
            // forcing another pass that brings it to 0.
            missed = subscription.addAndGet(-missed);
            if (missed == 0) {
                break;
            }
        }
    }
}
