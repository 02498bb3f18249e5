/*
 * Presents a SingleSource as a Single by subscribing the observer directly to that source.
 */
package com.belrorix.camerakit.internal;

public final class SourceSubscriber extends Single {
    public final SingleSource source;

    public SourceSubscriber(SingleSource source) {
        this.source = source;
    }

    @Override
    public final void subscribeActual(SingleObserver observer) {
        this.source.subscribe(observer);
    }
}
