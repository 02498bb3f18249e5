/*
 * Defines a camera control behavior that forwards taps and toggle visibility calls to a
 * CameraControlMenuBehavior, which subclasses store and expose. Each forwarding method reads the
 * getter once and does nothing when it returns null. Calls made before
 * setCameraControlMenuBehavior are therefore ignored without error. Subclasses also own saving and
 * restoring their state through a Bundle.
 */
package com.belrorix.camerakit.support.widget;

import android.os.Bundle;

public abstract class CameraControlBehavior {
    public void hideMenuOnTap(float x, float y) {
        CameraControlMenuBehavior cameraControlMenuBehavior = getCameraControlMenuBehavior();
        if (cameraControlMenuBehavior != null) {
            cameraControlMenuBehavior.hideControlMenuOnTap(x, y);
        }
    }

    public void showToggle() {
        CameraControlMenuBehavior cameraControlMenuBehavior = getCameraControlMenuBehavior();
        if (cameraControlMenuBehavior != null) {
            cameraControlMenuBehavior.showControlToggle();
        }
    }

    public void hideToggle() {
        CameraControlMenuBehavior cameraControlMenuBehavior = getCameraControlMenuBehavior();
        if (cameraControlMenuBehavior != null) {
            cameraControlMenuBehavior.hideControlToggle();
        }
    }

    public abstract void setCameraControlMenuBehavior(CameraControlMenuBehavior cameraControlMenuBehavior);

    public abstract CameraControlMenuBehavior getCameraControlMenuBehavior();

    public abstract Bundle onSaveInstanceState();

    public abstract void onRestoreInstanceState(Bundle savedInstanceState);
}
