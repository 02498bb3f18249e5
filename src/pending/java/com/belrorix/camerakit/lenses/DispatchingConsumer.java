/*
 * Routes a value to one of twelve static handlers, the handler being chosen by the kind fixed at
 * construction, so one class can serve as many different Consumer callbacks. The value arrives
 * untyped and is cast to what the chosen handler takes: Boolean for kinds 0 to 4 and 7, Bitmap for
 * 5 and 6, an adjustments Result for 8, and an audio frame for 9, 10 and every other kind.
 */
package com.belrorix.camerakit.lenses;

import android.graphics.Bitmap;

import com.belrorix.camerakit.AudioProcessor;
import com.belrorix.camerakit.adjustments.AdjustmentsComponent;
import com.belrorix.camerakit.common.Consumer;
import com.belrorix.camerakit.support.camerax.CameraXImageProcessorSource;
import com.belrorix.camerakit.support.media.recording.internal.AudioProcessorConnection;
import com.belrorix.camerakit.support.media.recording.internal.AudioInputProcessor;

public final class DispatchingConsumer implements Consumer {

    /**
     * Never changes after construction, so a given instance always dispatches to the same handler.
     */
    public final int kind;

    public DispatchingConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object value) {
        // A value of the wrong type for the kind fails its cast with ClassCastException before any
        // handler runs; for example, kind 5 given a Boolean throws. Any kind outside 0 to 10,
        // negative ones included, goes to discardFrame.
        switch (kind) {
            case 0: LensesComponent.Processor.DefaultImpls.onFirstApplied((Boolean) value); return;
            case 1: LensesComponent.Processor.DefaultImpls.onApplyWithDataFinished((Boolean) value); return;
            case 2: LensesComponent.Processor.DefaultImpls.onApplied((Boolean) value); return;
            case 3: LensesComponent.Processor.DefaultImpls.onWarmedUp((Boolean) value); return;
            case 4: LensesComponent.Processor.DefaultImpls.onCleared((Boolean) value); return;
            case 5: CameraXImageProcessorSource.acceptBitmap((Bitmap) value); return;
            case 6: CameraXImageProcessorSource.acceptBitmapResult((Bitmap) value); return;
            case 7: AdjustmentsComponent.Processor.DefaultImpls.notifyRemoved((Boolean) value); return;
            case 8: AdjustmentsComponent.Processor.DefaultImpls.notifyApplied((AdjustmentsComponent.Processor.Result) value); return;
            case 9: AudioProcessorConnection.onFrameConsumed((AudioProcessor.Input.Frame) value); return;
            case 10: AudioInputProcessor.consumeFrame((AudioProcessor.Input.Frame) value); return;
            default: AudioInputProcessor.discardFrame((AudioProcessor.Input.Frame) value); return;
        }
    }
}
