// Stand-in for CameraX's SurfaceRequest (androidx.camera:camera-core, not served by the registry):
// a Preview's request to its SurfaceProvider for the Surface to draw the camera's frames into.
package androidx.camera.core;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class SurfaceRequest {
    private final Size resolution;
    private final Consumer<Surface> provided;
    private Surface surface;
    private Executor resultExecutor;
    private androidx.core.util.Consumer<Result> resultListener;

    SurfaceRequest(Size resolution, Consumer<Surface> provided) {
        this.resolution = resolution;
        this.provided = provided;
    }

    public Size getResolution() {
        return resolution;
    }

    public void provideSurface(Surface surface, Executor executor, androidx.core.util.Consumer<Result> resultListener) {
        this.surface = surface;
        this.resultExecutor = executor;
        this.resultListener = resultListener;
        provided.accept(surface);
    }

    /** The camera is done with the Surface: the provider hears so and may release it. */
    void surfaceUsed() {
        if (resultListener != null) {
            Result result = new Result(Result.RESULT_SURFACE_USED_SUCCESSFULLY, surface);
            resultExecutor.execute(() -> resultListener.accept(result));
        }
    }

    public static final class Result {
        public static final int RESULT_SURFACE_USED_SUCCESSFULLY = 0;

        private final int resultCode;
        private final Surface surface;

        Result(int resultCode, Surface surface) {
            this.resultCode = resultCode;
            this.surface = surface;
        }

        public int getResultCode() {
            return resultCode;
        }

        public Surface getSurface() {
            return surface;
        }
    }
}
