/*
 * Frame consumer that, depending on mode, either releases its Surface and SurfaceTexture or passes
 * them with each frame to CameraXImageProcessorSource.r.
 */
package app.camera2;

import app.camera.pipeline.ImageFrame;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.belrorix.camerakit.support.camerax.CameraXImageProcessorSource;

import app.util.FrameConsumer;

public final class SurfaceCleanupConsumer implements FrameConsumer {
    public final int mode;
    public final Surface surface;
    public final SurfaceTexture surfaceTexture;

    public SurfaceCleanupConsumer(Surface surface, SurfaceTexture surfaceTexture, int mode) {
        this.mode = mode;
        this.surface = surface;
        this.surfaceTexture = surfaceTexture;
    }

    @Override
    public final void accept(Object value) {
        switch (this.mode) {
            case 0: {
                // The cast only checks the type: a value that is not an ImageFrame throws
                // ClassCastException before anything is released. The surface is released before
                // its texture.
                ImageFrame frame = (ImageFrame) value;
                surface.release();
                surfaceTexture.release();
                return;
            }
            // Every mode other than 0 takes this path.
            default: {
                SurfaceTexture st = this.surfaceTexture;
                ImageFrame frame = (ImageFrame) value;
                CameraXImageProcessorSource.r(surface, st, frame);
            }
        }
    }
}
