package effects

import com.belrorix.camerakit.Session
import com.belrorix.camerakit.common.Consumer
import com.belrorix.camerakit.lenses.LensesComponent
import timber.log.Timber

/**
 * Applies the lens the studio's settings name to [cameraKit]'s lens processor, as the screen's
 * connection callback does: with no [customModeId], background mode null or "off" clears all
 * lenses, "portrait" applies the lens named "Basic Portrait" and "privacy" the one named
 * "Basic Privacy Blur"; otherwise [customModeId] is matched as "snap:" + the lens id. Nothing
 * happens without a session or before [lenses] have arrived. [isWatermarkEnabled] (the free
 * tier) is only logged: the lenses are the same on both tiers.
 */
fun applyLenses(
    backgroundMode: String?,
    customModeId: String?,
    cameraKit: Session?,
    lenses: List<LensesComponent.Lens>?,
    isWatermarkEnabled: Boolean
) {
    val session = cameraKit ?: return
    val processor = session.lenses.processor
    Timber.d("Applying lenses: mode=%s, customModeId=%s, watermark=%s", backgroundMode, customModeId, isWatermarkEnabled)
    if (customModeId == null && (backgroundMode == null || backgroundMode == "off")) {
        Timber.d("customModeID is null and therefore clearing all lenses")
        processor.clear(Consumer { })
        return
    }
    val available = lenses ?: return
    val lens = when {
        backgroundMode == "portrait" -> available.firstOrNull { it.name == "Basic Portrait" }
        backgroundMode == "privacy" -> available.firstOrNull { it.name == "Basic Privacy Blur" }
        else -> available.firstOrNull { "snap:" + it.id == customModeId }
    }
    if (lens == null) {
        Timber.d("No lens for mode=%s, customModeId=%s", backgroundMode, customModeId)
        return
    }
    try {
        processor.apply(lens, Consumer { applied -> Timber.d("Lens %s applied: %s", lens.id, applied) })
    } catch (e: Exception) {
        Timber.d("Error while applying a snap lens with message: " + e.message)
    }
}
