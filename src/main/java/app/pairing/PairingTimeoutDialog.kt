/*
 * Shows a timeout dialog with a caller-supplied title and message, reporting a FAILED TIMEOUT
 * result with the milliseconds elapsed since the session's startTime. It then tears the session
 * down.
 */
package app.pairing

import com.landenia.camo.R
import com.landenia.camo.connection.network.requests.Data
import com.landenia.camo.connection.network.requests.GeneralError
import com.landenia.camo.connection.network.requests.Status

class PairingTimeoutDialog(pairing: PskPairingSession, val title: String, val message: String) {
    val viewModel = pairing

    fun show() {
        val callback = viewModel.pairingCallback
        if (callback != null) {
            callback.showDialog(title, message,
                    viewModel.context.getString(R.string.pairing_error_dialog_ok),
                    viewModel.context.getString(R.string.pairing_error_dialog_cancel),
                    Data(
                            status = Status.FAILED,
                            malheurError = viewModel.errorCode,
                            bonjourError = viewModel.errorDetail,
                            generalError = GeneralError.TIMEOUT,
                            duration = (System.currentTimeMillis() - viewModel.startTime).toInt()
                    ))
        }
        // The callback is dropped before cleanup(), and both steps run whether or not a dialog was
        // shown.
        viewModel.pairingCallback = null

        viewModel.cleanup()
    }
}
