package app.connection2

import com.landenia.camo.connection.ui.ConnectionUi
import timber.log.Timber

/**
 * Runs once the USB path is chosen and no scanner dialog is showing: the view model then
 * registers the secure Wi-Fi service, which it does only when onboarding is finished.
 */
suspend fun StartConnectingCoroutine(ui: ConnectionUi) {
    Timber.d("Start connecting: registering the Wi-Fi service")
    ui.viewModel.sendCameraInitPacket()
}
