/*
 * Finds where the idle entry sits in a visible lenses carousel model.
 */
package com.belrorix.camerakit.support.widget;

import com.belrorix.camerakit.lenses.LensesComponent;

public final class LensesCarouselViewKt {
    private static final long APPEARANCE_ANIMATION_DURATION_MS = 300;

    /**
     * Returns the zero-based position of the first Idle item, or -1 when there is none; for items
     * [lens, Idle, Idle] it returns 1.
     */
    static final int getIdleItemPosition(LensesComponent.Carousel.View.Model.Visible model) {
        int idx = 0;
        for (LensesComponent.Carousel.View.Item next : model.getItems()) {
            int index = idx + 1;
            if (next instanceof LensesComponent.Carousel.View.Item.Idle) {
                return idx;
            }
            idx = index;
        }
        return -1;
    }
}
