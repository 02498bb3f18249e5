/*
 * Gives the camera2 CameraManager service, fetched from the context on first access to value and
 * reused afterwards.
 */
package app.camera.devices

import android.content.Context
import android.hardware.camera2.CameraManager

class CameraServices(
    context: Context,
) {
    val cameraManager: Lazy<CameraManager> = lazy {
        context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }
}
