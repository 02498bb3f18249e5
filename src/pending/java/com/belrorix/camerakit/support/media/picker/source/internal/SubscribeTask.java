/*
 * Runnable that schedules a task on a scheduler and stores the resulting Disposable in the task's
 * own slot.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import java.util.concurrent.atomic.AtomicReference;

public final class SubscribeTask implements Runnable {
    public final TaskScheduler scheduler;
    public final DisposableRunnable task;

    public SubscribeTask(TaskScheduler scheduler, DisposableRunnable disposableRunnableObserver) {
        this.scheduler = scheduler;
        this.task = disposableRunnableObserver;
    }

    @Override
    public final void run() {
        DisposableRunnable disposableRunnable = this.task;
        DisposableSlot slot = disposableRunnable.slot;
        Disposable target = this.scheduler.schedule(disposableRunnable);
        // Putting the handle into the slot lets whoever disposes the task reach the scheduled
        // work.
        Disposables.replace((AtomicReference) slot, target);
    }
}
