/*
 * Consumes lens library callbacks for a CamoCameraController. Mode 0 expects a repository result
 * and applies its first lens when there is one, and every other mode only logs that the custom
 * mode was applied.
 */
package app.camera

import com.belrorix.camerakit.common.Consumer
import com.belrorix.camerakit.lenses.LensesComponent
import com.belrorix.camerakit.lenses.whenHasSome
import timber.log.Timber

internal class LensResultConsumer(
    val controller: CamoCameraController,
    val mode: Int,
) : Consumer<Any> {
    override fun accept(value: Any) {
        when (mode) {
            0 -> {
                val result = value as LensesComponent.Repository.Result
                result.whenHasSome {
                    controller.applyLens(first())
                }
            }
            // Other modes receive the result of applying a lens
            else -> Timber.d("${controller.customModeId} has been applied successfully")
        }
    }
}
