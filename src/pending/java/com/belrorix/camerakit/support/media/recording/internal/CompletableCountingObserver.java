/*
 * Per-source observer that shares a disposable set, an error holder and a remaining counter with
 * its sibling observers. Each source's end, whether normal or failed, decrements the counter, and
 * the call that brings it to zero hands the collected errors or plain completion to downstream
 * through tryTerminateConsumer.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import java.util.concurrent.atomic.AtomicInteger;

public final class CompletableCountingObserver
        implements CompletableObserver{

    public final CompletableObserver downstream;

    public final CodecReleaser set;

    public final AtomicThrowable errors;

    public final AtomicInteger remaining;

    public CompletableCountingObserver(CompletableObserver downstream, CodecReleaser set,
                                AtomicThrowable errors, AtomicInteger remaining) {
        this.downstream = downstream;
        this.set = set;
        this.errors = errors;
        this.remaining = remaining;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        set.add(d);
    }

    @Override
    public final void onError(Throwable e) {
        // Only an error that addThrowable accepts counts toward remaining.
        if (errors.addThrowable(e)) {
            tryTerminate();
        }
    }

    @Override
    public final void onComplete() {
        tryTerminate();
    }

    public final void tryTerminate() {
        if (remaining.decrementAndGet() == 0) {
            errors.tryTerminateConsumer(downstream);
        }
    }
}
