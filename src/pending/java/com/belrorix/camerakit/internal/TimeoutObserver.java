/*
 * Single observer that ends with a TimeoutException if the scheduled run fires before the source
 * signals. The observer's own atomic reference holds the upstream disposable, and task holds the
 * timer's disposable. The first of onSuccess, onError or run to swap the reference to DISPOSED
 * delivers the result. Later signals are dropped, except errors, which go to the global error
 * handler.
 */
package com.belrorix.camerakit.internal;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public final class TimeoutObserver extends AtomicReference implements SingleObserver, Runnable, Disposable {
    public final SingleObserver downstream;
    /**
     * Stores the disposable of the timeout task, which is disposed once any terminal signal wins.
     */
    public final AtomicReference task = new AtomicReference();
    public final long timeout;
    public final TimeUnit unit;

    public TimeoutObserver(SingleObserver downstream, long timeout, TimeUnit unit) {
        this.downstream = downstream;
        this.timeout = timeout;
        this.unit = unit;
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose((AtomicReference) this);
        DisposableHelper.dispose(this.task);
    }

    @Override
    public final boolean isDisposed() {
        return DisposableHelper.isDisposed((Disposable) get());
    }

    @Override
    public final void onError(Throwable th) {
        Disposable current = (Disposable) get();
        DisposableHelper disposed = DisposableHelper.DISPOSED;
        // A failed swap means another signal already won. The error is then reported globally
        // instead of being lost.
        if (current == disposed || !compareAndSet(current, disposed)) {
            Plugins.onError(th);
            return;
        }
        DisposableHelper.dispose(this.task);
        this.downstream.onError(th);
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        DisposableHelper.setOnce(this, disposable);
    }

    @Override
    public final void onSuccess(Object obj) {
        Disposable current = (Disposable) get();
        DisposableHelper disposed = DisposableHelper.DISPOSED;
        // A success that arrives after the timeout or after dispose is silently dropped.
        if (current != disposed && compareAndSet(current, disposed)) {
            DisposableHelper.dispose(this.task);
            this.downstream.onSuccess(obj);
        }
    }

    @Override
    public final void run() {
        Disposable current = (Disposable) get();
        DisposableHelper disposed = DisposableHelper.DISPOSED;
        // current may still be null when the timer fires before onSubscribe. A disposable that is
        // present is disposed before the timeout is reported.
        if (current != disposed && compareAndSet(current, disposed)) {
            if (current != null) {
                current.dispose();
            }
            // For a timeout of 5 with unit SECONDS, the message reads "The source did not signal
            // an event for 5 seconds and has been terminated."
            this.downstream.onError(new TimeoutException("The source did not signal an event for " + this.timeout + " " + this.unit.toString().toLowerCase() + " and has been terminated."));
        }
    }
}
