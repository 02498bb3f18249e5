/*
 * Packs one of several connection-screen operations into a function object picked by an integer
 * code, so a ConnectionUi can pass it wherever a () -> Any is expected. Codes 0, 1 and 5, and any
 * other value, build and return an object: a sensor wrapper, a USB accessory connection or an ADB
 * connection. Codes 2 to 4 act on the UI and return Unit. Code 2 hands a new code-3 action to
 * reportNonFatalWithDialogProtection, which links connecting to the disconnect coroutine.
 */
package app.connection2

import android.hardware.usb.UsbManager
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.connection.AdbConnection
import app.connection.UsbAccessoryConnection
import app.ui.ConnectionUiCallback
import com.landenia.camo.R
import com.landenia.camo.connection.ui.ConnectionUi
import kotlinx.coroutines.launch
import sensors.LightSensorWrapper
import sensors.MotionSensorWrapper

class ConnectionUiAction(
    private val ui: ConnectionUi,
    private val action: Int,
) : () -> Any {
    override operator fun invoke(): Any {
        // Any code outside 0 to 5 falls to the else branch, so 6 or -1 builds an AdbConnection
        // rather than failing.
        return when (action) {
            0 -> LightSensorWrapper(ui)
            1 -> MotionSensorWrapper(ui)
            2 -> {
                // adbEnabled picks the transport: true connects the AdbConnection held in
                // networkState, false connects an accessory through the Wi-Fi state using the UI's
                // intent.
                if (ui.adbEnabled) {
                    (ui.networkState.value as AdbConnection).connect()
                } else {
                    ui.getWifiState().connectAccessory(ui.intent)
                }
                // Whoever invokes this callback runs code 3, which launches DisconnectCoroutine2.
                ui.reportNonFatalWithDialogProtection(
                    ConnectionUiAction(ui, 3)::invoke,
                )
                ui.fileLogger.flag = false
                ui.updateMargins()
                // The same adbEnabled flag picks the text for connect_text, so the instructions
                // match the transport chosen above.
                if (ui.adbEnabled) {
                    (ui.findViewById<View>(R.id.connect_text) as TextView).text = ui.getResources()
                        .getString(R.string.usb_cable_connected_furtherinstructions_html)
                } else {
                    (ui.findViewById<View>(R.id.connect_text) as TextView).text = ui.getResources()
                        .getString(R.string.usb_cable_connected_connectfurther_html)
                }
                Unit
            }
            3 -> {
                // Launched on lifecycleScope, so the coroutine is cancelled when the UI's
                // lifecycle is destroyed.
                ui.lifecycleScope.launch(block = DisconnectCoroutine2(ui, null))
                Unit
            }
            4 -> {
                ui.reconnect()
                Unit
            }
            5 -> {
                // The !! throws if the system returns no UsbManager, so code 5 expects the service
                // to exist.
                val usbManager: UsbManager = ui.getSystemService(UsbManager::class.java)!!
                // The accessory connection and the ADB connection below both hand their opened
                // streams to the view model through StreamCopyAdapter.
                UsbAccessoryConnection(
                    usbManager,
                    StreamCopyAdapter(ui.viewModel),
                    ui.viewModel::onAccessoryDetached,
                    ConnectionUiCallback(ui, 2),
                )
            }
            else -> AdbConnection(ui, StreamCopyAdapter(ui.viewModel))
        }
    }
}
