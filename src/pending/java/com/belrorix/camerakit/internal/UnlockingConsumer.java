/*
 * Wraps a consumer so the given write lock is released after it handles a value; the caller must
 * already hold that lock.
 */
package com.belrorix.camerakit.internal;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class UnlockingConsumer extends LambdaBase implements ExtensionListener {
    public final ExtensionListener consumer;
    public final ReentrantReadWriteLock.WriteLock lock;

    public UnlockingConsumer(ExtensionListener consumer, ReentrantReadWriteLock.WriteLock lock) {
        super(1);
        this.consumer = consumer;
        this.lock = lock;
    }

    @Override
    public final Object invoke(Object output) {
        Intrinsics.d(output, "");
        this.consumer.invoke(output);
        // Runs only after the consumer returns normally; an exception from it skips the unlock.
        this.lock.unlock();
        return Unit.a;
    }
}
