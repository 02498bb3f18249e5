/*
 * Worker base built from a boolean flag, carrying a fixed integer priority set at construction.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

public final class PrioritizedWorker extends WorkerBase {

    public final int mPriority;

    public PrioritizedWorker(int priority, boolean flag) {
        super(flag);
        this.mPriority = priority;
    }
}
