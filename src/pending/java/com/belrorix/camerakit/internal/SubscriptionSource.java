/*
 * Wraps a stream and an event sink as a subscribable provider whose tracker is always the empty
 * one. subscribe flat-maps each stream element through the shared TaskScheduler instance and
 * passes results to a LensFetchFunction bound to this source. The asObservable() method, unlike
 * the field of that name, defers to ObservableUtil.
 */
package com.belrorix.camerakit.internal;

public final class SubscriptionSource implements SubscribableProvider {
    public final ObservableStream asObservable;
    public final EventSink eventSink;
    public final Tracker disposables;

    public SubscriptionSource(ObservableStream asObservable, EventSink eventSink) {
        Tracker tracker = EmptyTracker.INSTANCE;
        this.asObservable = asObservable;
        this.eventSink = eventSink;
        this.disposables = tracker;
    }

    @Override
    public final ObservableStream asObservable() {
        return ObservableUtil.asObservable(this);
    }

    @Override
    public final DisposableRef subscribe() {
        return asObservable
                .flatMap(TaskScheduler.INSTANCE)
                .subscribe(
                        new LensFetchFunction(this),
                        ConsumerDefaults.ON_ERROR,
                        ConsumerDefaults.ON_COMPLETE
                );
    }
}
