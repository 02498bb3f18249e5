package app.modes

import com.landenia.camo.protocol.entity.CustomModeSection
import com.landenia.camo.protocol.entity.Display
import com.landenia.camo.protocol.entity.Mode
import com.belrorix.camerakit.lenses.LensesComponent

/**
 * Produces the [CustomModeSection] lists that are shown in the camera.
 */
object LensModes {

    /**
     * Build the full list of modes: a section with the native "Normal" mode, followed by
     * the lens modes grouped by their "section" vendor data. Easter-egg and hidden lenses
     * are excluded.
     *
     * @param lenses list of Snap lenses (may be null)
     */
    @JvmStatic
    fun lensModes(lenses: List<LensesComponent.Lens>?): ArrayList<CustomModeSection> {
        val sections = linkedSetOf<String>()
        lenses?.forEach { sections += it.vendorData["section"] ?: return@forEach }

        val modeSections = arrayListOf<CustomModeSection>().apply {
            add(
                CustomModeSection(
                    arrayListOf(
                        Mode(id = "native:normal", display = Display("Normal", false))
                    )
                )
            )
            lenses?.forEach { lens ->
                if (lens.vendorData["isEasterEgg"] == "1")
                    return@forEach
                if (lens.vendorData["isHidden"] == "1")
                    return@forEach

                val sectionId = lens.vendorData["section"]
                // Lenses sharing a section id join the section made by the first of them, so
                // sections keep the order in which their first lens appears.
                val section = firstOrNull<CustomModeSection?> { it?.id == sectionId }

                if (section == null) {
                    // Capitalises only the first character, so "portrait" becomes "Portrait"; a
                    // lens without a section id gets a section with a null display.
                    val display = sectionId?.replaceFirstChar { it.uppercaseChar() }?.let { Display(it, false) }
                    val mode = Mode(
                        id = "snap:${lens.id}",
                        display = Display(lens.name ?: "", false)
                    )
                    add(CustomModeSection(sectionId, display, arrayListOf(mode)))
                } else {
                    val mode = Mode(
                        id = "snap:${lens.id}",
                        display = Display(lens.name ?: "", false)
                    )

                    section.modes.add(mode)
                }
            }
        }

        return modeSections
    }

    /**
     * Returns a single section with the native "Normal" mode. When [showError] is set,
     * an informational "error" mode describing [camerakitHolder] follows it.
     *
     * @param camerakitHolder selects the message of the error mode
     * @param showError       whether the error mode is added
     */
    @JvmStatic
    fun unavailableModes(
        camerakitHolder: CameraKitHolder,
        showError: Boolean,
    ): ArrayList<CustomModeSection> {
        val modes = arrayListOf(
            Mode(
                id = "native:normal",
                display = Display("Normal", false),
                hud = "mode",
            )
        )
        if (showError) {
            // Chosen by the holder's declaration order.
            val text = when (camerakitHolder.ordinal) {
                // Reordering the CameraKitHolder constants changes which message is shown; any
                // ordinal above 2 throws.
                0 -> "Some modes are unavailable while your device is offline."
                1 -> "We couldn't load some modes"
                2 -> "Get additional video effects by enabling Snap Lenses in Camo Camera. Learn more..."
                else -> throw NoWhenBranchMatchedException()
            }
            // The error mode has an empty id, unlike the selectable modes.
            modes.add(Mode("", Display(text, false), true, hud = "error"))
        }
        return arrayListOf(CustomModeSection(modes))
    }

    /**
     * Convenience overload of [unavailableModes] for the
     * [CameraKitHolder.OFFLINE] state, without the error mode.
     */
    @JvmStatic
    fun offlineModes(): ArrayList<CustomModeSection> {
        // With showError false the holder is never read, so only the Normal section is returned.
        return unavailableModes(CameraKitHolder.OFFLINE, false)
    }

}
