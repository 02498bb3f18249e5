package app.connection2

import com.landenia.camo.connection.ui.ConnectionUi
import connection.AdbConnection
import kotlinx.coroutines.delay
import timber.log.Timber

class RestartConnectionCoroutine(private val ui: ConnectionUi) {
    suspend operator fun invoke() {
        // Reconnecting always waits one second first.
        delay(1000)
        Timber.d("restartConnectionMedium: calling connect on IO thread")
        // With adb enabled, networkState.value must be an AdbConnection or the cast throws.
        if (ui.isAdbEnabled) {
            (ui.networkState.value as AdbConnection).connect()
        } else {
            ui.wifiState.connectAccessory(ui.intent)
        }
        // Sent after either connect path returns.
        ui.viewModel.sendCameraInitPacket()
    }
}
