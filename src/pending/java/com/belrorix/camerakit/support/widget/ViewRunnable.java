/*
 * Runs a deferred action on a snap view: kind 0 resets progress on a SnapButtonView, and any other
 * kind updates focus on a SnapFocusView.
 */
package com.belrorix.camerakit.support.widget;

import android.view.View;

public final class ViewRunnable implements Runnable {
    // Selects which view action run() performs.
    public final int kind;
    public final View view;

    /**
     * The view's class must match kind, because run() casts it.
     */
    public ViewRunnable(View view, int i) {
        this.kind = i;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SnapButtonView.onResetProgress((SnapButtonView) this.view);
                return;
            default:
                SnapFocusView.onUpdateFocus((SnapFocusView) this.view);
                return;
        }
    }
}
