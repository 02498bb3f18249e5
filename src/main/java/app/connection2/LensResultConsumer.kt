/*
 * Handles the result of a lens repository query for one of three cases picked by type. On a None
 * result every case builds device info with only the offline modes and the single background mode
 * "off", passes it to sendDeviceInfoIfConnected and returns; otherwise the result goes to
 * whenHasSome with a PacketHandler whose number is chosen from type.
 */
package app.connection2

import app.modes.LensModes.offlineModes
import com.landenia.camo.protocol.entity.ProtocolDeviceInfo
import com.belrorix.camerakit.common.Consumer
import com.belrorix.camerakit.lenses.LensesComponent
import com.belrorix.camerakit.lenses.whenHasSome
import timber.log.Timber

class LensResultConsumer(
    private val viewModel: CamoConnectionViewModel,
    private val type: Int
) : Consumer<LensesComponent.Repository.Result> {
    override fun accept(result: LensesComponent.Repository.Result) {
        // The handler number runs opposite to type: type 0 gives PacketHandler 2, type 1 gives 1,
        // and any other type, such as the 2 that ResultDispatcher passes, gives 0.
        when (type) {
            0 -> {
                // The three None branches build the same device info and differ only in their log
                // line.
                if (result == LensesComponent.Repository.Result.None) {
                    Timber.d("invalidating the lenses to null or empty because uds lenses group is null and the additional lenses groups got NONE result")

                    val newDeviceInfo = ProtocolDeviceInfo(
                        customModeSections = offlineModes(),
                        supportedBackgroundModes = listOf("off")
                    )

                    val vm = viewModel
                    vm.sendDeviceInfoIfConnected(newDeviceInfo)
                    return
                }

                result.whenHasSome(PacketHandler(viewModel, 2))
            }
            1 -> {
                if (result == LensesComponent.Repository.Result.None) {
                    Timber.d("invalidating the lenses to null or empty because additional lenses group is null and the uds lenses groups got NONE result")

                    val newDeviceInfo = ProtocolDeviceInfo(
                        customModeSections = offlineModes(),
                        supportedBackgroundModes = listOf("off")
                    )

                    val vm = viewModel
                    vm.sendDeviceInfoIfConnected(newDeviceInfo)
                    return
                }
                result.whenHasSome(PacketHandler(viewModel, 1))
            }
            else -> {
                if (result == LensesComponent.Repository.Result.None) {
                    Timber.d("invalidating the lenses to null or empty because the lens groups both are not null but got NONE results")

                    val newDeviceInfo = ProtocolDeviceInfo(
                        customModeSections = offlineModes(),
                        supportedBackgroundModes = listOf("off")
                    )

                    val vm = viewModel
                    vm.sendDeviceInfoIfConnected(newDeviceInfo)
                    return
                }
                result.whenHasSome(PacketHandler(viewModel, 0))
            }

        }
    }
}
