package app.connection2

import app.modes.LensModes
import com.belrorix.camerakit.common.Consumer
import com.landenia.camo.protocol.entity.ProtocolDeviceInfo
import com.belrorix.camerakit.lenses.LensesComponent
import java.util.Locale

/**
 * Drops the lens named "the starry night" (compared case-insensitively), then queries the lenses
 * available in lensGroupIds. LensesConsumer gets both the filtered list and the unfiltered one.
 */
class CamoSnapCameraSuccessCallback(
    private val viewModel: CamoConnectionViewModel,
    private val lensGroupIds: List<String>
) : (List<LensesComponent.Lens>) -> Unit {
    override fun invoke(udsLenses: List<LensesComponent.Lens>) {
        // Going to filter out the `Starry Night` lens
        val starryNightLower = "the starry night"
        val filtered = udsLenses.filter { l: LensesComponent.Lens ->
            val nm = l.name?.lowercase(Locale.getDefault())
            nm != starryNightLower
        }.toMutableList()

        // Throws if the session is null when this callback runs.
        val session = viewModel.getSession()!!
        val repository = session.lenses.repository

        repository.get(
            LensesComponent.Repository.QueryCriteria.Available(lensGroupIds.toSet()),
            @Suppress("UNCHECKED_CAST")
            (LensesConsumer(viewModel, filtered, udsLenses, 0) as Consumer<LensesComponent.Repository.Result>)
        )
    }
}

/**
 * Appends to allLenses in place, so the caller's list grows, and a repeated call adds the same
 * lenses again.
 */
class AdditionalLensesCallback(
    private val viewModel: CamoConnectionViewModel,
    private val allLenses: MutableList<LensesComponent.Lens>
) : (List<LensesComponent.Lens>) -> Unit {
    override fun invoke(additionalLenses: List<LensesComponent.Lens>) {
        allLenses.addAll(additionalLenses)
        val lensModes = LensModes.lensModes(allLenses)
        val availableModes = viewModel.getAvailableModes(allLenses)

        val newDeviceInfo = ProtocolDeviceInfo(
            customModeSections = lensModes,
            supportedBackgroundModes = availableModes
        )

        viewModel.sendDeviceInfoIfConnected(newDeviceInfo)
    }
}
