/*
 * Defers attaching or detaching a view as a VoidTask: variant 0 passes the view to
 * ViewAttacher.attach, and any other value to ViewDetacher.detach.
 */
package com.belrorix.camerakit.internal;

import android.view.View;

public final class ViewActionCallback implements VoidTask {
    public final View view;
    public final int variant;

    public ViewActionCallback(View view, int variant) {
        this.variant = variant;
        this.view = view;
    }

    @Override
    public final void execute() {
        switch (this.variant) {
            case 0:
                ViewAttacher.attach(this.view);
                return;
            default:
                ViewDetacher.detach(this.view);
                return;
        }
    }
}
