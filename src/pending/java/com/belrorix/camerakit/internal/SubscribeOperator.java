/*
 * Observable operator that subscribes the source through a FallbackObserver that also holds the
 * other Observable.
 */
package com.belrorix.camerakit.internal;

public final class SubscribeOperator extends UpstreamObservable {
    public final Observable other;

    public SubscribeOperator(Observable source, Observable other) {
        super(source);
        this.other = other;
    }

    @Override
    public final void subscribeActual(Observer observer) {
        FallbackObserver fallbackObserver = new FallbackObserver(observer, this.other);
        // The arbiter goes downstream before the source subscription, so downstream can dispose
        // while the source is still being subscribed.
        observer.onSubscribe(fallbackObserver.arbiter);
        source.subscribe(fallbackObserver);
    }
}
