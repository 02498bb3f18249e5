/*
 * Stand-in for CameraX's Preview use case (androidx.camera:camera-core, not served by the
 * registry): the camera's frames drawn into the Surface its SurfaceProvider (a PreviewView)
 * provides; only the members the app calls. Bound before a provider is set, it asks the provider
 * once one is set.
 */
package androidx.camera.core;

import android.util.Size;
import android.view.Surface;

import java.util.function.Consumer;

public final class Preview extends UseCase {
    static final Size RESOLUTION = new Size(640, 480);

    private SurfaceProvider surfaceProvider;
    private Consumer<Surface> waiting;
    private SurfaceRequest request;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        if (surfaceProvider != null && waiting != null) {
            Consumer<Surface> ready = waiting;
            waiting = null;
            requestSurface(ready);
        }
    }

    @Override
    public void requestSurface(Consumer<Surface> ready) {
        if (surfaceProvider == null) {
            waiting = ready;
            return;
        }
        request = new SurfaceRequest(RESOLUTION, ready);
        surfaceProvider.onSurfaceRequested(request);
    }

    @Override
    public void releaseSurface() {
        waiting = null;
        if (request != null) {
            request.surfaceUsed();
            request = null;
        }
    }

    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
