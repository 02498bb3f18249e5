/*
 * Packages one of two ArCoreImageProcessorSource steps as a Runnable so it can run later on
 * whichever thread executes it: starting a preview, or attaching a pausable input. Each step gets
 * the stored source, callback, request and processor set.
 */
package com.belrorix.camerakit.support.arcore;

import K4.l_2;

import com.belrorix.camerakit.ImageProcessor;
import com.belrorix.camerakit.support.camera.AllowsCameraPreview;

import java.util.Set;

public final class ArCoreRunnable implements Runnable {

    public final int kind;
    public final ArCoreImageProcessorSource source;
    /**
     * Holds either a preview Configuration or a Pausable input; the constructor used decides
     * which, and kind records that choice.
     */
    public final Object input;
    public final l_2 callback;
    public final PreviewRequest request;
    public final Set processors;

    /**
     * Mind the argument order: here input is second, while the other constructor takes it fourth;
     * both fill the same fields.
     */
    public ArCoreRunnable(ArCoreImageProcessorSource source, AllowsCameraPreview.Configuration input, l_2 callback, PreviewRequest request, Set processors) {
        kind = 0;
        this.source = source;
        this.input = input;
        this.callback = callback;
        this.request = request;
        this.processors = processors;
    }

    public ArCoreRunnable(ArCoreImageProcessorSource source, l_2 callback, PreviewRequest request, ImageProcessor.Input.Pausable input, Set processors) {
        kind = 1;
        this.source = source;
        this.callback = callback;
        this.request = request;
        this.input = input;
        this.processors = processors;
    }

    @Override
    public final void run() {
        // Kind 0 starts the preview and kind 1 attaches the input. The cast on input matches
        // because each constructor pairs its kind with its own input type.
        switch (kind) {
            case 0:
                final PreviewRequest request = this.request;
                final Set processors = this.processors;
                ArCoreImageProcessorSource.startPreview(source, (AllowsCameraPreview.Configuration) input, callback, request, processors);
                return;
            default:
                ImageProcessor.Input.Pausable input = (ImageProcessor.Input.Pausable) this.input;
                final Set processors1 = this.processors;
                ArCoreImageProcessorSource.attachInput(source, callback, this.request, input, processors1);
                return;
        }
    }
}
