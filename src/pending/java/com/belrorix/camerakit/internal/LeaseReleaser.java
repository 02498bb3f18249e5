/*
 * Releases a held lease when closed by handing every stored value to one static release method:
 * variant 0 goes to ObjectQueueLeaser.releaseLease and variant 1 to ResourceLoader.release. Each
 * constructor fixes its own variant, so the field types always match the casts in close. Both
 * forms share the fields, so the field names fit only variant 0. In variant 1, state holds the lu1
 * handle, lock the ResourceLoader, file the CompletionHandler, owner the FailureHandler and caller
 * the ValueHolder2.
 */
package com.belrorix.camerakit.internal;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LeaseReleaser implements Closeable, AutoCloseable {
    public final Object state;
    public final Closeable resource;
    public final Object lock;
    public final long offset;
    public final Object file;
    public final Object owner;
    public final Object caller;
    public final int variant;

    /**
     * Variant 0 keeps the AtomicBoolean, queue, file lock and random-access file together so that
     * close can pass them back in the order releaseLease takes them.
     */
    public LeaseReleaser(AtomicBoolean atomicBoolean, y42 queue, FileLock fileLock, RandomAccessFile randomAccessFile, long offset, ObjectQueueLeaser objectQueueLeaser, ac caller) {
        this.variant = 0;
        this.state = atomicBoolean;
        this.resource = queue;
        this.lock = fileLock;
        this.file = randomAccessFile;
        this.offset = offset;
        this.owner = objectQueueLeaser;
        this.caller = caller;
    }

    public LeaseReleaser(lu1 handle, Closeable closeable, ResourceLoader loader, long offset, CompletionHandler completionHandler, FailureHandler failureHandler, ValueHolder2 holder) {
        this.variant = 1;
        this.state = handle;
        this.resource = closeable;
        this.lock = loader;
        this.offset = offset;
        this.file = completionHandler;
        this.owner = failureHandler;
        this.caller = holder;
    }

    @Override
    public final void close() throws IOException {
        switch (this.variant) {
            case 0:
                ObjectQueueLeaser objectQueueLeaser = (ObjectQueueLeaser) this.owner;
                ac caller = (ac) this.caller;
                ObjectQueueLeaser.releaseLease((AtomicBoolean) this.state,
                        (y42) this.resource,
                        (FileLock) this.lock,
                        (RandomAccessFile) this.file,
                        this.offset,
                        objectQueueLeaser,
                        caller);
                return;
            default:
                ResourceLoader.release(
                        (lu1) this.state,
                        this.resource,
                        (ResourceLoader) this.lock,
                        this.offset,
                        (CompletionHandler) this.file,
                        (FailureHandler) this.owner,
                        (ValueHolder2) this.caller);
                return;
        }
    }
}
