/*
 * Forwards a value, together with the callback stored at construction, to one of five static
 * handlers picked by the kind that was also fixed at construction.
 */
package com.belrorix.camerakit.support.arcore;

import K4.l_2;

import android.graphics.Bitmap;

import com.belrorix.camerakit.adjustments.AdjustmentsComponent;
import com.belrorix.camerakit.adjustments.AdjustmentsKt;
import com.belrorix.camerakit.common.Consumer;
import com.belrorix.camerakit.support.camerax.CameraXImageProcessorSource;

import java.io.File;

public final class ArCoreConsumer implements Consumer {

    public final int kind;
    public final l_2 callback;

    public ArCoreConsumer(l_2 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void accept(Object value) {
        // Kinds 0 and 2 expect a File and kinds 1 and 3 a Bitmap; kind 4 and any other number
        // expect an adjustments Applied result, so a value of the wrong type fails its cast with
        // ClassCastException.
        switch (kind) {
            case 0: ArCoreImageProcessorSource.deliverFile(callback, (File) value); return;
            case 1: CameraXImageProcessorSource.deliverBitmap(callback, (Bitmap) value); return;
            case 2: CameraXImageProcessorSource.deliverFile(callback, (File) value); return;
            case 3: CameraXImageProcessorSource.deliverBitmapResult(callback, (Bitmap) value); return;
            default: AdjustmentsKt.notifyWhenApplied(callback, (AdjustmentsComponent.Processor.Result.Applied) value); return;
        }
    }
}
