/*
 * Disposable handle inside a TaskPool that removes itself from the pool when disposed.
 */
package com.belrorix.camerakit.internal;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DisposableTask extends AtomicBoolean implements Disposable {
    public final SingleObserver observer;
    public final TaskPool pool;

    public DisposableTask(SingleObserver observer, TaskPool pool) {
        this.observer = observer;
        this.pool = pool;
    }

    @Override
    public final void dispose() {
        // Only the first dispose call wins the compare-and-set, so the task is removed from the
        // pool once and repeated calls do nothing.
        if (compareAndSet(false, true)) {
            this.pool.remove(this);
        }
    }

    @Override
    public final boolean isDisposed() {
        return get();
    }
}
