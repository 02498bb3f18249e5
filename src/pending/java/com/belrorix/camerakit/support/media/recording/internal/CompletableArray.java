/*
 * Merges an array of completable sources by subscribing one shared merge observer to each in
 * order; a disposed set stops the loop early, and a null element disposes the set and fails the
 * whole merge.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CompletableArray
        extends CompletableFactory {

    public final Marker[] sources;

    public CompletableArray(Marker[] sources) {
        this.sources = sources;
    }

    @Override
    public final void subscribeActual(final CompletableObserver s) {
        final CodecReleaser set = new CodecReleaser();
        AtomicBoolean once = new AtomicBoolean();
        // The count is sources plus one: with three sources it starts at 4, so it cannot reach 0
        // until the closing onComplete after the loop has also counted down.
        CompletableMergeObserver inner = new CompletableMergeObserver(s, once, set, sources.length + 1);
        s.onSubscribe(inner);

        for (Marker c : sources) {
            if (set.disposed) {
                return;
            }

            if (c == null) {
                set.dispose();
                inner.onError(new NullPointerException("A completable source is null"));
                return;
            }
            ((CompletableFactory) c).subscribe(inner);
        }

        inner.onComplete();
    }
}
