/*
 * Ties scheduled work and observable subscriptions to an optional DisposableRegistry, and falls
 * back to direct handling when the registry is null. launchSafely creates a DisposableBag,
 * registers it, schedules the wrapped runnable and stores the scheduled handle in the bag's
 * reference. Disposing that reference therefore disposes the work, while runSafely and
 * disposeSafely take the bag back out of the registry.
 */
package com.belrorix.camerakit.internal;

import app.camera.pipeline.DelegatingTask;
import app.camera.pipeline.SneakyTask;

public abstract class CoroutineUtils {
    public static final ActionDisposable asDisposable(DisposableRegistry registry, DisposableBag disposableBag) {
        return Disposable.fromAction(new SneakyTask(24, registry, disposableBag));
    }

    /**
     * The finally block deletes the bag from the registry even when the runnable throws, so a
     * failed task does not stay registered. The exception still propagates.
     */
    public static void runSafely(Runnable runnable, DisposableRegistry registry, DisposableBag disposableBag) {
        try {
            runnable.run();
        } finally {
            if (registry != null) {
                registry.delete(disposableBag);
            }
        }
    }

    public static final Disposable subscribeWith(Observable observable, ItemConsumer consumer, DisposableRegistry registry) {
        // With a registry, the subscription is tracked there. Without one, it subscribes with the
        // default error handler and an empty completion action, and the caller must keep the
        // returned Disposable.
        return registry != null ? observable.subscribeTracked(consumer, registry) : observable.subscribe(consumer, ConsumerDefaults.ERROR_HANDLER, ConsumerDefaults.EMPTY_ACTION);
    }

    public static final Runnable wrapSafely(Runnable runnable, DisposableRegistry registry, DisposableBag disposableBag) {
        return new DelegatingTask(runnable, registry, disposableBag, 13);
    }

    public static void disposeSafely(DisposableRegistry registry, DisposableBag disposableBag) {
        // Without a registry there is nothing to remove from, so the scheduled handle held in the
        // bag is disposed directly.
        if (registry != null) {
            registry.remove(disposableBag);
        } else {
            DisposableUtil.dispose(disposableBag.reference);
        }
    }

    public static final ActionDisposable launchSafely(TaskScheduler scheduler, Runnable runnable, DisposableRegistry registry) {
        DisposableBag disposableBag = new DisposableBag();
        if (registry != null) {
            // The bag is registered before the task is scheduled, so it is already present by the
            // time the wrapped task could run.
            registry.add(disposableBag);
        }
        Disposable scheduled = scheduler.schedule(wrapSafely(runnable, registry, disposableBag));
        // The handle is stored in the bag only after schedule returns, because the bag does not
        // exist inside the scheduler call.
        DisposableUtil.set(disposableBag.reference, scheduled);
        return asDisposable(registry, disposableBag);
    }
}
