/*
 * Stands in for the device's camera ending a session's frames when the camera closes or a new
 * session replaces the old one (Robolectric's device shadow opens, configures and closes, but its
 * sessions stream nothing; the streaming itself is CameraSessionShadow). Installed for every
 * Robolectric run by robolectric.properties.
 */
package host;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.SessionConfiguration;
import android.os.Handler;
import android.view.Surface;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraDeviceImpl;

@Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
public class CameraDeviceShadow extends ShadowCameraDeviceImpl {

    @RealObject private CameraDevice device;

    @Override
    @Implementation
    protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback,
            Handler handler) throws CameraAccessException {
        CameraSessionShadow.stopFramesOf(device);
        super.createCaptureSession(outputs, callback, handler);
    }

    @Override
    @Implementation
    protected void createCaptureSession(SessionConfiguration config) throws CameraAccessException {
        CameraSessionShadow.stopFramesOf(device);
        super.createCaptureSession(config);
    }

    @Override
    @Implementation
    protected void close() {
        CameraSessionShadow.stopFramesOf(device);
        super.close();
    }
}
