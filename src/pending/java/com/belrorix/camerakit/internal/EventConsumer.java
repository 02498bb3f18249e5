/*
 * Bridges a common Consumer to a ValuePublisher: each accepted value is pushed through a
 * LensesComponentFactories helper, as a ScreenZone when the variant is 0 and as a DownloadPriority
 * otherwise.
 */
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.common.Consumer;

public final class EventConsumer implements Consumer {
    public final ValuePublisher publisher;
    public final int variant;

    public EventConsumer(ValuePublisher publisher, int variant) {
        this.variant = variant;
        this.publisher = publisher;
    }

    @Override
    public final void accept(Object value) {
        // The value is cast inside the chosen branch, so a value of the other type throws
        // ClassCastException.
        switch (this.variant) {
            case 0:
                LensesComponentFactories.pushScreenZone(
                        this.publisher,
                        (ScreenZone) value
                );
                return;
            default:
                LensesComponentFactories.pushDownloadPriority(
                        this.publisher,
                        (DownloadPriority) value
                );
                return;
        }
    }
}
