/*
 * Adapts one Emitter to the Consumer interface: accept casts each value to the type its mode
 * expects and hands it to target, directly through onNext or, for locations, through
 * LocationForwarder.
 */
package com.belrorix.camerakit.internal;

import android.location.Location;

import com.belrorix.camerakit.common.Consumer;
import com.belrorix.camerakit.lenses.LensesComponent;

public final class ViewEventConsumer implements Consumer {
    public final int mode;
    public final Emitter target;

    public ViewEventConsumer(Emitter emitter, int i) {
        this.mode = i;
        this.target = emitter;
    }

    @Override
    public final void accept(Object obj) {
        switch (mode) {
            case 0:
                target.onNext((LensesComponent.MediaPicker.View.Event) obj);
                return;
            case 1:
                LocationForwarder.forward(target, (Location) obj);
                return;
            // Any mode other than 0 and 1 is treated as the Carousel case.
            default:
                target.onNext((LensesComponent.Carousel.View.Event) obj);
                return;
        }
    }
}
