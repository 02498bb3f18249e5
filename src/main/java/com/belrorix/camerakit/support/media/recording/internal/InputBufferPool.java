/*
 * Pairs a lock-free ConcurrentLinkedQueue with a Semaphore that starts with zero permits, so any
 * acquire blocks until a release adds one.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;

public final class InputBufferPool {

    public final ConcurrentLinkedQueue queue;
    public final Semaphore semaphore;

    public InputBufferPool() {
        queue = new ConcurrentLinkedQueue();
        semaphore = new Semaphore(0);
    }

}
