/*
 * Adapts a lifecycle Observer to one of two targets, chosen by kind.
 */
package com.belrorix.camerakit.support.camerax;

import K4.l_2;

import androidx.lifecycle.Observer;

import t.y;

public final class CameraXObserver implements Observer {

    public final int kind;
    public final Object target;

    public CameraXObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        // Kind 0 casts target to l_2 and passes it with the value to onValueObserved; any other
        // kind casts it to y and calls its j method with the value.
        switch (kind) {
            case 0: CameraXImageProcessorSource.onValueObserved((l_2) target, value); return;
            default: ((y) target).j(value);
        }
    }
}
