/*
 * Shows an invalid-port failure dialog through the pairing session's callback. The dialog reports
 * the session's current error code and detail as a FAILED result tagged INVALID_PORT.
 */
package app.pairing

import com.landenia.camo.R
import com.landenia.camo.connection.network.requests.Data
import com.landenia.camo.connection.network.requests.GeneralError
import com.landenia.camo.connection.network.requests.Status

class InvalidPortDialog(pairing: PskPairingSession) {
    val viewModel = pairing

    fun show() {
        val callback = viewModel.pairingCallback
        // Nothing is shown when the session has no callback. The body reuses the unknown-error
        // message, filled in with the app name, under the invalid-port title.
        if (callback != null) {
            callback.showDialog(
                    viewModel.context.getString(R.string.pairing_invalid_port_exception_title1),
                    viewModel.context.getString(R.string.pairing_unknown_error_message, viewModel.context.getString(R.string.app_name)),
                    viewModel.context.getString(R.string.pairing_error_dialog_ok),
                    viewModel.context.getString(R.string.pairing_error_dialog_cancel),
                    Data(
                            status = Status.FAILED,
                            malheurError = viewModel.errorCode,
                            bonjourError = viewModel.errorDetail,
                            generalError = GeneralError.INVALID_PORT
                    ))
        }
    }
}
