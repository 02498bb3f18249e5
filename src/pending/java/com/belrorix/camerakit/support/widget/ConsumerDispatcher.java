/*
 * Adapts one Consumer type to three handlers. It forwards each accepted value together with the
 * stored target, and casts both according to kind.
 */
package com.belrorix.camerakit.support.widget;

import com.belrorix.camerakit.common.Consumer;
import com.belrorix.camerakit.lenses.LensesComponent;

import java.util.Set;

public final class ConsumerDispatcher implements Consumer {
    // Selects which handler receives the accepted value.
    public final int kind;
    public final Object target;

    /**
     * Parameters come as object then kind, the reverse of ClickDispatcher's order.
     */
    public ConsumerDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object t) {
        // The value's type depends on kind: a repository Result for 0, a LoadingState for 1, and a
        // Set for any other kind. A value of the wrong type fails with ClassCastException.
        switch (this.kind) {
            case 0:
                CameraLayout.onLensesRepositoryResult((LensesComponent) this.target, (LensesComponent.Repository.Result) t);
                return;
            case 1:
                LensesCarouselItemView.onLoadingStateChanged((LensesCarouselItemView) this.target, (LensesComponent.Carousel.View.Item.LoadingState) t);
                return;
            default:
                SwitchForSurfaceTrackingImageProcessorSource.onSetChanged((SwitchForSurfaceTrackingImageProcessorSource) this.target, (Set) t);
                return;
        }
    }
}
