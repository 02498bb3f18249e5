/*
 * Supplies an object from the controller on each call, typed as Any so callers must cast. Mode 0
 * returns the system CameraManager, and every other mode builds a new CameraKitHolder from the
 * controller's lifecycle, context, events and listeners, the reverse of CameraFactory's mapping.
 */
package app.camera

import android.content.Context
import android.hardware.camera2.CameraManager

class CameraManagerProvider(
    val controller: CamoCameraController,
    val mode: Int,
) : () -> Any {
    override fun invoke(): Any {
        return when (mode) {
            0 -> controller.context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            else -> CameraKitHolder(
                controller.lifecycleOwner,
                controller.context,
                controller.events,
                controller.primaryListener,
                controller.secondaryListener,
            )
        }
    }
}
