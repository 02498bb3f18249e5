/*
 * Forwards clicks to one of two handlers on a CameraControlToggleLayout. Kind 0 goes to the
 * control toggle handler and every other kind goes to the menu toggle handler.
 */
package com.belrorix.camerakit.support.widget;

import android.view.View;

public final class ControlToggleClickListener implements View.OnClickListener {
    public final CameraControlToggleLayout layout;

    public ControlToggleClickListener(CameraControlToggleLayout cameraControlToggleLayout, int i) {
        // Assigning kind here works even though its declaration comes later, because Java field
        // order does not limit assignments in a constructor.
        this.kind = i;
        this.layout = cameraControlToggleLayout;
    }

    // Selects which click handler of the layout is called.
    public final int kind;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                CameraControlToggleLayout.onControlToggleClick(this.layout, view);
                return;
            default:
                CameraControlToggleLayout.onMenuToggleClick(this.layout, view);
                return;
        }
    }
}
