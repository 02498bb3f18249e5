/*
 * Restarts the connection medium after a one-second wait. Over ADB it calls connect on the current
 * network state, otherwise it reconnects the wifi accessory from the screen's intent, and in both
 * cases it then sends the camera init packet.
 */
package app.connection2

import com.landenia.camo.connection.ui.ConnectionUi
import app.connection.AdbConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import timber.log.Timber
import kotlin.coroutines.Continuation

class RestartConnectionCoroutine(private val ui: ConnectionUi, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        delay(1000)
        Timber.d("restartConnectionMedium: calling connect on IO thread")
        // When adbEnabled is true, networkState must hold an AdbConnection, or the cast throws.
        if (ui.adbEnabled) {
            (ui.networkState.value as AdbConnection).connect()
        } else {
            ui.getWifiState().connectAccessory(ui.intent)
        }
        ui.viewModel.sendCameraInitPacket()
    }
}
