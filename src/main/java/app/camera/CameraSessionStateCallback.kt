/*
 * Reacts to Camera2 capture session state changes in one of two modes, fixed by the constructor
 * used. Mode 0, built from a controller and a camera id, starts the controller's repeating request
 * once the session is configured and logs a failed configuration; other events get the default
 * handling. Mode 1 wraps another StateCallback and reposts each event to it on the given executor,
 * so the wrapped callback runs there. The meaning of target and argument depends on the mode, and
 * each handler casts them back.
 */
package app.camera

import android.hardware.camera2.CameraCaptureSession
import android.view.Surface
import java.util.concurrent.Executor
import android.hardware.camera2.CameraCaptureSession.StateCallback
import timber.log.Timber
import app.camera.NoopCaptureCallback

internal class CameraSessionStateCallback private constructor(
    val mode: Int,
    val target: Any,
    val argument: Any,
) : CameraCaptureSession.StateCallback() {

    /**
     * In mode 0, target is the controller and argument is the camera id string.
     */
    constructor(controller: CamoCameraController, cameraId: String) : this(0, controller, cameraId)

    // Mode 1 forwards the callbacks to the wrapped callback on the given executor
    constructor(executor: Executor, callback: CameraCaptureSession.StateCallback) : this(1, callback, executor)

    override fun onActive(session: CameraCaptureSession) {
        when (mode) {
            1 -> (argument as Executor).execute { (target as StateCallback).onActive(session) }
            else -> super.onActive(session)
        }
    }

    override fun onCaptureQueueEmpty(session: CameraCaptureSession) {
        when (mode) {
            1 -> (argument as Executor).execute { (target as StateCallback).onCaptureQueueEmpty(session) }
            else -> super.onCaptureQueueEmpty(session)
        }
    }

    override fun onClosed(session: CameraCaptureSession) {
        when (mode) {
            1 -> (argument as Executor).execute { (target as StateCallback).onClosed(session) }
            else -> super.onClosed(session)
        }
    }

    /**
     * Here and in onConfigured, every mode other than 0 forwards, while the other handlers forward
     * only for mode 1. The two constructors only ever produce 0 or 1, so the behaviour is the
     * same.
     */
    override fun onConfigureFailed(session: CameraCaptureSession) {
        when (mode) {
            0 -> Timber.d("Camera2 session configuration failed!")
            else -> (argument as Executor).execute { (target as StateCallback).onConfigureFailed(session) }
        }
    }

    override fun onConfigured(session: CameraCaptureSession) {
        when (mode) {
            0 -> {
                val controller = target as CamoCameraController
                val cameraCharacteristics =
                    controller.cameraManager.getCameraCharacteristics(argument as String)
                // The session is stored before anything below can throw, so the controller keeps
                // it even if starting the request fails.
                controller.captureSession = session
                Timber.e("Camera2 session configured!")
                try {
                    val builder = controller.requestBuilder!!
                    val callback = NoopCaptureCallback()
                    val handler = controller.handler
                    // Repeats the built request with a callback that does nothing and delivers
                    // results on the controller's handler. Capture settings from the looked-up
                    // characteristics are applied only after this call succeeds.
                    session.setRepeatingRequest(builder.build(), callback, handler)
                    controller.applyCaptureSettings(cameraCharacteristics)
                } catch (e: IllegalStateException) {
                    // ignored
                } catch (e: IllegalArgumentException) {
                    Timber.d("Request settings are empty, could be a call happening in the beginning.")
                }
            }
            else -> (argument as Executor).execute { (target as StateCallback).onConfigured(session) }
        }
    }

    override fun onReady(session: CameraCaptureSession) {
        when (mode) {
            1 -> (argument as Executor).execute { (target as StateCallback).onReady(session) }
            else -> super.onReady(session)
        }
    }

    override fun onSurfacePrepared(session: CameraCaptureSession, surface: Surface) {
        when (mode) {
            1 -> (argument as Executor).execute { (target as StateCallback).onSurfacePrepared(session, surface) }
            else -> super.onSurfacePrepared(session, surface)
        }
    }
}
