/*
 * Handles results that the lens library hands back to a CamoCameraController, which is called
 * streamer here. The mode decides how value is read.
 */
package app.camera

import com.belrorix.camerakit.common.Consumer
import com.belrorix.camerakit.lenses.LensesComponent
import com.belrorix.camerakit.lenses.whenHasSome
import timber.log.Timber
import app.camera.CamoCameraController as CameraStreamer

internal class ApplyResultConsumer(
    val streamer: CameraStreamer,
    val mode: Int,
) : Consumer<Any> {
    override fun accept(value: Any) {
        when (mode) {
            // Modes 0 and 1 receive the result of applying a lens
            0, 1 -> Timber.d("${streamer.customModeId} has been applied successfully")
            else -> {
                // Every mode except 0 and 1 expects a repository result. Any other value type
                // fails this cast with ClassCastException, and an empty result applies nothing.
                val result = value as LensesComponent.Repository.Result
                result.whenHasSome {
                    streamer.applyLens(first())
                }
            }
        }
    }
}
