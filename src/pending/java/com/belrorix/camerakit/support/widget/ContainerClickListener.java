/*
 * Dispatches a click to the static click handler of the container type selected by kind, with the
 * container cast to that type.
 */
package com.belrorix.camerakit.support.widget;

import android.view.View;
import android.view.ViewGroup;

public final class ContainerClickListener implements View.OnClickListener {
    public final ViewGroup container;
    // Selects which container type handles the click.
    public final int kind;

    /**
     * The view group must be a CameraLayout for kind 0, a ColorPickerLayout for kind 1 and a
     * LensesCarouselView for any other value; otherwise the click throws ClassCastException.
     */
    public ContainerClickListener(ViewGroup viewGroup, int i) {
        this.kind = i;
        this.container = viewGroup;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                CameraLayout.onLayoutClick((CameraLayout) this.container, view);
                return;
            case 1:
                ColorPickerLayout.onColorClick((ColorPickerLayout) this.container, view);
                return;
            default:
                LensesCarouselView.onCarouselClick((LensesCarouselView) this.container, view);
                return;
        }
    }
}
