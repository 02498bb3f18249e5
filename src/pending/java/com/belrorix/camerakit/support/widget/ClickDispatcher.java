/*
 * Routes a view click to one of three static handlers chosen by kind. It passes the stored target
 * and second objects after casting them to the types that handler needs.
 */
package com.belrorix.camerakit.support.widget;

import android.view.View;

import com.belrorix.camerakit.lenses.LensesComponent;

public final class ClickDispatcher implements View.OnClickListener {
    // Selects which click handler is called.
    public final int kind;
    public final Object second;
    public final Object target;

    /**
     * Argument types must match the chosen kind; for example, kind 1 needs a LensesCarouselAdapter
     * and its ViewHolder. A mismatch only shows up as a ClassCastException when the click arrives.
     */
    public ClickDispatcher(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.second = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                CameraLayout.onLensesClick((LensesComponent) this.target, (CameraLayout) this.second, view);
                return;
            case 1:
                LensesCarouselAdapter.onItemClick((LensesCarouselAdapter) this.target, (LensesCarouselAdapter.ViewHolder) this.second, view);
                return;
            // Any kind other than 0 or 1 reaches the MediaPickerAdapter handler.
            default:
                MediaPickerAdapter.onItemClick((MediaPickerAdapter) this.target, (MediaPickerAdapter.ViewHolder.Default) this.second, view);
                return;
        }
    }
}
