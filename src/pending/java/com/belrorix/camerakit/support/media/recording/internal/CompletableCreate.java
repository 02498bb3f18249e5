/*
 * Completable that, on subscription, attaches a flat-map observer to the source, so each emitted
 * value is mapped to a completable and merged; errors are never delayed, because delayErrors is
 * always false.
 */
package com.belrorix.camerakit.support.media.recording.internal;

public final class CompletableCreate extends CompletableFactory {

    public final SourceProvider source;

    public final Mapper mapper;

    public final boolean delayErrors;

    public CompletableCreate(SourceProvider source, CodecInputMapper mapper) {
        this.source = source;
        this.mapper = mapper;
        this.delayErrors = false;
    }

    @Override
    public final void subscribeActual(CompletableObserver s) {
        SourceProvider source = this.source;
        CompletableFlatMapObserver parent = new CompletableFlatMapObserver(s, this.mapper, this.delayErrors);
        ((Source)source).subscribe(parent);
    }

}
