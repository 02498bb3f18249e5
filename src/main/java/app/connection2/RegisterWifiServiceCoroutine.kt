/*
 * Prepares ui.connection and then registers the wifi service on it. An existing connection only
 * has its sockets closed and is reused as it is. Otherwise a PskWifiConnection is built from the
 * view model's providers, with onMediumOpened as its callback and the device UID passed for two
 * arguments. The event must be a RegisterSecureWifiServiceEvent, or the cast throws
 * ClassCastException.
 */
package app.connection2

import android.content.Context
import android.net.nsd.NsdManager
import com.landenia.camo.connection.ui.ConnectionUi
import dialogs.ConnectionDialog
import app.pairing.PskWifiConnection

/**
 * Registers the wifi service, creating the wifi connection first if there is none yet.
 */
class RegisterWifiServiceCoroutine(
        private val ui: ConnectionUi,
        private val event: ConnectionEvent
) {

    suspend operator fun invoke() {
        if (ui.connection != null) {
            // Reuse the existing connection; only its sockets are closed.
            ui.connection!!.closeSockets()
        } else {
            val mNsdManager = ui.getSystemService(Context.NSD_SERVICE) as NsdManager
            ui.connection =
                    PskWifiConnection(
                            mNsdManager,
                            ui.viewModel::onMediumOpened,
                            ui.viewModel.getDeviceUID.getUid(),
                            ui.viewModel.getDeviceUID.getUid(),
                            ui.viewModel.getPairedCamoStudiosIds,
                            ui.viewModel.getPSKCamoStudioSecurityInfo,
                            ui.viewModel.getPSKCamoStudioMalheurKey,
                            ui.viewModel.getMalheurHttpsClient,
                            ui.viewModel.getAndroidLocalIP.localIpAddress,
                            ui
                    )
        }
        // A key pair is fetched, or created, on every registration, and ConnectionDialog kind 9 is
        // passed as the final argument.
        ui.connection!!.registerWifiConnection(
                (event as RegisterSecureWifiServiceEvent).getCamoLocalKeyPair.getOrCreateKeyPair(),
                event.getCamoStudioSecurityInfo,
                event.getPSKCamoStudioPassword,
                ConnectionDialog(ui, 9)
        )
    }
}
