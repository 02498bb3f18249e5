/*
 * Acts as the undo handle for six kinds of registration. One Closeable class can unregister an
 * error callback, close an image task, drop a flash listener, detach a consumer from a carousel or
 * media picker view, or remove a layout listener. close() casts target and second to the pair that
 * kind requires and passes them to the matching static routine.
 */
package com.belrorix.camerakit.support.widget;

import callbacks.ErrorCallback;
import app.camera.pipeline.ImageTask;

import com.belrorix.camerakit.common.Consumer;

import java.io.Closeable;

public final class DispatchingCloseable implements Closeable, AutoCloseable {
    // Selects which release routine close() uses.
    public final int kind;
    public final Object second;
    public final Object target;

    /**
     * Arguments go in as kind, target, second; for example, kind 2 needs a FlashBehavior and an
     * OnFlashChangedListener.
     */
    public DispatchingCloseable(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.second = obj2;
    }

    @Override
    public final void close() {
        switch (this.kind) {
            case 0:
                MutableErrorHandler.removeCallback((MutableErrorHandler) this.target, (ErrorCallback) this.second);
                return;
            case 1:
                CameraLayout.closeImageTask((CameraLayout) this.target, (ImageTask) this.second);
                return;
            case 2:
                FlashBehavior.removeOnFlashChangedListener((FlashBehavior) this.target, (FlashBehavior.OnFlashChangedListener) this.second);
                return;
            case 3:
                LensesCarouselView.removeConsumer((LensesCarouselView) this.target, (Consumer) this.second);
                return;
            case 4:
                MediaPickerView.removeConsumer((MediaPickerView) this.target, (Consumer) this.second);
                return;
            // Kind 5, and any larger or negative kind, removes a SafeRenderAreaLayoutListener from
            // a CameraLayout.
            default:
                SafeRenderAreaProcessorSource$attach$1.removeLayoutListener((CameraLayout) this.target, (SafeRenderAreaLayoutListener) this.second);
                return;
        }
    }
}
