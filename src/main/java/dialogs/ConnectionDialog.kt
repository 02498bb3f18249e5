package dialogs

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.landenia.camo.connection.network.requests.Data
import com.landenia.camo.connection.network.requests.EventType
import com.landenia.camo.connection.ui.ConnectionUi

/**
 * Result dialog of a Wi-Fi connection attempt on the connection screen. [kind] tells which screen
 * action created it (9: the secure Wi-Fi service registration).
 */
class ConnectionDialog(val ui: ConnectionUi, val kind: Int) {

    /**
     * Shows [title] and [message] on the main thread and reports the ended connection attempt with
     * [data]. [isError] marks a failed attempt; its dialog can only be closed with the button.
     */
    fun show(title: String?, message: String?, isError: Boolean, data: Data) {
        ui.runOnUiThread {
            if (ui.isFinishing || ui.isDestroyed) return@runOnUiThread
            MaterialAlertDialogBuilder(ui)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(!isError)
                .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                .show()
        }
        ui.viewModel.sendAppEvent(EventType.CONNECTION_ENDED, data)
    }
}
