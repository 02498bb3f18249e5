/*
 * Wraps a task for scheduling with cancellation: the reference holds the task until it runs or is
 * disposed, and two slots hold the disposables tied to it.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import java.util.concurrent.atomic.AtomicReference;

public final class ScheduledRunnable extends AtomicReference<Runnable> implements Runnable, Disposable {


    public final DisposableSlot inner;

    public final DisposableSlot outer;

    public ScheduledRunnable(Runnable actual) {
        super(actual);
        this.inner = new DisposableSlot();
        this.outer = new DisposableSlot();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        Runnable r = get();
        if (r != null) {
            try {
                try {
                    r.run();
                } finally {
                    // Whether the task succeeds or throws, the task and both slots are then marked
                    // finished, so a later dispose finds null and does nothing.
                    lazySet(null);
                    inner.lazySet(DisposableHelper.DISPOSED);
                    outer.lazySet(DisposableHelper.DISPOSED);
                }
            } catch (Throwable ex) {
                // An error thrown by the task goes to RxJavaPlugins.onError and is still rethrown
                // to the running thread.
                RxJavaPlugins.onError(ex);
                throw ex;
            }
        }
    }


    @Override
    public final void dispose() {
        // getAndSet(null) means only the first dispose made before the task has run disposes the
        // slots.
        if (getAndSet(null) != null) {
            DisposableSlot slot = inner;
            DisposableHelper.dispose(slot);
            slot = outer;
            DisposableHelper.dispose(slot);
        }
    }


}
