/*
 * Defers an initialized event with a name, timestamp and duration to one of two dispatchers:
 * variant 0 treats the target as a RendererEventDispatcher, and any other value as an
 * OutputEventDispatcher.
 */
package com.belrorix.camerakit.internal;

public final class TimedCallRunnable implements Runnable {
    /**
     * Stored as Object because its type depends on the variant; a target that does not match the
     * variant fails the cast in run.
     */
    public final Object target;
    public final String name;
    public final long timestamp;
    public final long duration;
    public final int variant;

    public TimedCallRunnable(Object target, String name, long timestamp, long duration, int variant) {
        this.variant = variant;
        this.target = target;
        this.name = name;
        this.timestamp = timestamp;
        this.duration = duration;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                ((RendererEventDispatcher) this.target).dispatchInitialized(
                        this.name,
                        this.timestamp,
                        this.duration);
                return;
            default:
                ((OutputEventDispatcher) this.target).dispatchInitialized(
                        this.name,
                        this.timestamp,
                        this.duration);
                return;
        }
    }
}
