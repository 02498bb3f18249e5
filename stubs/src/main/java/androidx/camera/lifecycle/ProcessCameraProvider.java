// Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle, not served by the
// registry): the process-wide provider that holds the CameraX instance and the application context.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.CameraX;

public final class ProcessCameraProvider {
    public static final ProcessCameraProvider sAppInstance = new ProcessCameraProvider();

    private CameraX cameraX;
    private Context context;

    public void setCameraX(CameraX cameraX) {
        this.cameraX = cameraX;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
