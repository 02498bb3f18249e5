/*
 * Inner observer for one source in a zip. A success is handed to the coordinator with this
 * observer's index, and the first error cancels the other sources and fails downstream.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import java.util.concurrent.atomic.AtomicReference;

public final class ZipInnerObserver extends AtomicReference implements SingleObserver {
    public final int index;
    public final ZipCoordinator parent;

    public ZipInnerObserver(ZipCoordinator parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    @Override
    public final void onSuccess(Object obj) {
        this.parent.innerSuccess(this.index, obj);
    }

    @Override
    public final void onError(Throwable th) {
        ZipCoordinator coordinator = this.parent;
        int i = this.index;
        // Swapping the coordinator's counter to 0 lets only the first failing source proceed;
        // later errors go to the global hook.
        if (coordinator.getAndSet(0) > 0) {
            ZipInnerObserver[] observers = coordinator.observers;
            int length = observers.length;
            // Every observer except this one is disposed: indexes below it here, and those above
            // it in the loop below.
            for (int i2 = 0; i2 < i; i2++) {
                ZipInnerObserver observer = observers[i2];
                Disposables.dispose(observer);
            }
            while (true) {
                i++;
                if (i < length) {
                    ZipInnerObserver observer2 = observers[i];
                    Disposables.dispose(observer2);
                } else {
                    // Collected values are cleared before the error is passed downstream.
                    coordinator.values = null;
                    coordinator.downstream.onError(th);
                    return;
                }
            }
        }
        ErrorHooks.onError(th);
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        // Stores the upstream disposable once, so disposing this observer cancels its source.
        Disposables.setOnce(this, disposable);
    }
}
