/*
 * Wraps one of two size-based computations on a CameraXImageProcessorSource as a Callable, so it
 * can be submitted to an executor and its result read from the returned future.
 */
package com.belrorix.camerakit.support.camerax;

import android.util.SizeF;

import java.util.concurrent.Callable;

public final class CameraXCallable implements Callable {

    public final int kind;
    public final CameraXImageProcessorSource source;
    public final SizeF size;

    public CameraXCallable(CameraXImageProcessorSource source, SizeF size, int kind) {
        this.kind = kind;
        this.source = source;
        this.size = size;
    }

    @Override
    public final Object call() {
        // Kind 0 calls computeForSize; any other kind calls evaluateForSize.
        switch (kind) {
            case 0:
                return CameraXImageProcessorSource.computeForSize(source, size);
            default:
                return CameraXImageProcessorSource.evaluateForSize(source, size);
        }
    }
}
