/*
 * Reopens the configured camera. It closes any camera-library instance and open device, starts a
 * background handler thread only if no handler exists yet, and opens the camera on that handler
 * with the controller as the device callback.
 */
package app.camera

import android.os.Handler
import android.os.HandlerThread
import timber.log.Timber

internal fun CamoCameraController.invalidateVideoStream() {
    Timber.d(
        "Method: invalidateVideoStream = ${Thread.currentThread().name}"
    )
    cameraKit?.close()
    cameraDevice?.close()
    Timber.d("Start background thread")
    if (handler == null) {
        handlerThread = HandlerThread("CameraVideoThread")
        handlerThread?.start()
        // Handler on the background thread that receives the camera callbacks
        handler = Handler(handlerThread!!.looper)
    }
    val id = camoSettings!!.cameraId
    // Only the part before the first hyphen is used as the id, so "0-1" opens "0" while "2" stays
    // "2".
    val realId = if (id.contains("-")) {
        id.substring(0, id.indexOf("-"))
    } else {
        id
    }
    Timber.d("SurfaceAvailable: Opening camera.")
    val manager = cameraManager
    manager.openCamera(realId, this, handler)
}
