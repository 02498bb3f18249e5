/*
 * Supplies one of two objects from the streamer on each call, typed as Any so callers must cast.
 * Mode 0 builds a new CameraKitHolder from the streamer's lifecycle, context, events and
 * listeners, and every other mode returns the system CameraManager.
 */
package app.camera

import android.content.Context
import android.hardware.camera2.CameraManager

class CameraFactory(
    val streamer: CameraStreamer,
    val mode: Int,
) : () -> Any {
    override fun invoke(): Any {
        return when (mode) {
            0 -> CameraKitHolder(
                streamer.lifecycleOwner,
                streamer.context,
                streamer.events,
                streamer.primaryListener,
                streamer.secondaryListener,
            )
            else -> streamer.context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        }
    }
}
