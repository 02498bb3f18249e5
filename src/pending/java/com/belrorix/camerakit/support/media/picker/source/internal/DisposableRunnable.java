/*
 * Wraps a task held in the atomic reference, together with two disposable slots. Once a finished
 * run or a dispose clears the reference, later run and dispose calls do nothing.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import java.util.concurrent.atomic.AtomicReference;

public final class DisposableRunnable extends AtomicReference<Runnable> implements Runnable, DisposableResource {

    public final DisposableSlot firstDisposable;

    public final DisposableSlot secondDisposable;

    public DisposableRunnable(Runnable run) {
        super(run);
        this.firstDisposable = new DisposableSlot();
        this.secondDisposable = new DisposableSlot();
    }

    @Override
    public final void run() {
        Runnable r = get();
        // A null task means it already ran or was disposed, so nothing happens.
        if (r != null) {
            // Any failure of the task or of the cleanup is reported before it is rethrown.
            try {
                try {
                    r.run();
                } finally {
                    lazySet(null);
                    firstDisposable.lazySet(DisposableState.DISPOSED);
                    secondDisposable.lazySet(DisposableState.DISPOSED);
                }
            } catch (Throwable ex) {
                ErrorHandler.onError(ex);
                throw ex;
            }
        }
    }

    @Override
    public final void dispose() {
        // getAndSet lets only one caller see the task, and the slots are disposed only if a
        // finished run had not already cleared it.
        if (getAndSet(null) != null) {
            DisposableState.dispose(firstDisposable);
            DisposableState.dispose(secondDisposable);
        }
    }
}
