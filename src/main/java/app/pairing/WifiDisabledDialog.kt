/*
 * Shows the Wi-Fi-disabled dialog directly through the given PairingNavigator rather than the
 * session's callback, so it appears even when the session has no callback. It attaches a FAILED
 * result tagged WIFI_DISABLED with no error code or detail.
 */
package app.pairing

import com.landenia.camo.R
import navigation.PairingNavigator
import com.landenia.camo.connection.network.requests.Data
import com.landenia.camo.connection.network.requests.GeneralError
import com.landenia.camo.connection.network.requests.Status

class WifiDisabledDialog(pairing: PairingNavigator, manager: PskPairingSession) {
    private val viewModel = manager
    private val dialog = pairing

    fun show() {
        val dialogTitle = viewModel.context.getString(R.string.pairing_wifi_disabled_title)
        val dialogMessage = viewModel.context.getString(R.string.pairing_wifi_disabled_description)
        val buttonLabelYes = viewModel.context.getString(R.string.pairing_wifi_disabled_yes)
        // The negative button reuses the cancel label shared with the other pairing dialogs.
        val buttonLabelNo = viewModel.context.getString(R.string.pairing_error_dialog_cancel)
        dialog.showDialog(dialogTitle, dialogMessage,
                buttonLabelYes, buttonLabelNo, Data(
                status = Status.FAILED,
                generalError = GeneralError.WIFI_DISABLED
        ))
    }
}
