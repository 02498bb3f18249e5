/*
 * Runnable that executes the source with the shared state and stores the returned disposable in
 * the state's outer slot, where disposing the state reaches it.
 */
package com.belrorix.camerakit.support.media.recording.internal;

public final class SubscribeTask
        implements Runnable {

    public final TaskRunner source;
    public final ScheduledRunnable state;

    public SubscribeTask(TaskRunner source, ScheduledRunnable state) {
        this.source = source;
        this.state = state;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        DisposableSlot d = state.outer;
        Disposable dd = source.execute(state);
        DisposableHelper.set(d, dd);
    }
}
