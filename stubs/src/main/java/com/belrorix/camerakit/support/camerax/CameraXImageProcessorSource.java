// Stand-in for the lens SDK's CameraX image-processor source (an engine part the vendored tree does
// not hold). The real source feeds camera frames into the attached ImageProcessor; with no lens
// engine to render them there is no frame input to connect, so this keeps the attached processor and
// the preview state (started, facing) and nothing more.
package com.belrorix.camerakit.support.camerax;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.belrorix.camerakit.ImageProcessor;
import com.belrorix.camerakit.Source;

import java.io.Closeable;

public final class CameraXImageProcessorSource implements Source<ImageProcessor> {
    private final Context context;
    private final LifecycleOwner lifecycleOwner;
    private volatile ImageProcessor processor;
    private volatile boolean previewing;
    private volatile boolean facingFront;

    public CameraXImageProcessorSource(Context context, LifecycleOwner lifecycleOwner) {
        this.context = context.getApplicationContext();
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public Closeable attach(ImageProcessor processor) {
        this.processor = processor;
        return () -> {
            if (this.processor == processor) {
                this.processor = null;
            }
        };
    }

    /** Starts the preview with the front camera when {@code facingFront}, else the back one. */
    public void startPreview(boolean facingFront) {
        this.facingFront = facingFront;
        this.previewing = true;
    }

    public void stopPreview() {
        this.previewing = false;
    }
}
