package app.connection2

import android.hardware.usb.UsbManager
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.connection.NetworkConnection
import app.connection.UsbAccessoryConnection
import app.events.AppEventsListener
import app.events.ConnectionEventsListener
import app.ui.ConnectionUiCallback
import com.landenia.camo.connection.ui.ConnectionUi
import kotlinx.coroutines.launch

/**
 * Dispatches on an action code; each branch returns the listener or connection it builds, or Unit.
 */
class ConnectionUiAction(
    private val ui: ConnectionUi,
    private val action: Int,
) : () -> Any {
    override operator fun invoke(): Any {
        return when (action) {
            0 -> AppEventsListener(ui)
            1 -> ConnectionEventsListener(ui)
            2 -> {
                // With adbEnabled the network connection is used; otherwise the accessory from the
                // launch intent is connected.
                if (ui.adbEnabled) {
                    ui.networkState.value.connect()
                } else {
                    ui.getWifiState().connectAccessory(ui.intent)
                }
                // Action 3, which starts connecting, is held back until no dialog is showing.
                ui.runIfNoDialogShowing(
                    ConnectionUiAction(ui, 3),
                )
                ui.getSessionLog().enabled = false
                ui.updateMargins()
                // The instruction text matches the connection path chosen above.
                if (ui.adbEnabled) {
                    (ui.findViewById<View>(app.view.R.id.connect_text) as TextView).text = ui.getResources()
                        .getString(app.view.R.string.usb_cable_connected_furtherinstructions_html)
                } else {
                    (ui.findViewById<View>(app.view.R.id.connect_text) as TextView).text = ui.getResources()
                        .getString(app.view.R.string.usb_cable_connected_connectfurther_html)
                }
                Unit
            }
            3 -> {
                // Tied to the UI lifecycle, so connecting is cancelled when the UI is destroyed.
                ui.lifecycleScope.launch {
                    StartConnectingCoroutine(ui)
                }
                Unit
            }
            4 -> {
                ui.reconnect()
                Unit
            }
            5 -> {
                val usbManager: UsbManager = ui.getSystemService(UsbManager::class.java)
                // The accessory connection uses callback code 1; the network connection below uses
                // code 0.
                UsbAccessoryConnection(
                    usbManager,
                    ConnectionCallback(ui.getViewModel(), 1),
                    ui.getViewModel()::onAccessoryDetached,
                    ConnectionUiCallback(ui, 2),
                )
            }
            else -> NetworkConnection(ui, ConnectionCallback(ui.getViewModel(), 0))
        }
    }
}
