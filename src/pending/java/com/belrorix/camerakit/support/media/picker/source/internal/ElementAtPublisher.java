/*
 * Emits just the element at a set index of its source, or a default, by wrapping each subscriber
 * in a new ElementAtObserver.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

public final class ElementAtPublisher extends UpstreamObservable {
    public final long index;
    public final Object defaultValue;

    public ElementAtPublisher(ObservableSource source, long index, Object defaultValue) {
        super(source);
        this.index = index;
        this.defaultValue = defaultValue;
    }

    @Override
    public final void subscribeActual(Observer observer) {
        // A new observer per subscription keeps each subscriber's count separate.
        this.source.subscribe(new ElementAtObserver(observer, this.index, this.defaultValue));
    }
}
