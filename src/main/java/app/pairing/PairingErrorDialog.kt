/*
 * Turns a GeneralError into a titled pairing-error dialog shown through the session's callback,
 * passes the caller-built Data along unchanged, and then detaches the callback from the session.
 */
package app.pairing

import com.landenia.camo.R
import com.landenia.camo.connection.network.requests.Data
import com.landenia.camo.connection.network.requests.GeneralError

class PairingErrorDialog(errorCode: GeneralError, pairing: PskPairingSession, val data: Data) {
    private val viewModel = pairing
    private val error = errorCode

    fun show() {
        val callback = viewModel.pairingCallback
        if (callback != null) {
            val title = viewModel.context.getString(R.string.pairing_error_title)
            // Five errors get the unknown-error message: abandoned, bad request, incompatible
            // protocol version, incompatible app version and security. Every other GeneralError
            // falls to the app-error message, and both are formatted with the app name.
            val message =
                    when (error) {
                        GeneralError.ABANDONED,
                        GeneralError.BAD_REQUEST_SENT,
                        GeneralError.INCOMPATIBLE_PROTO_VERSION,
                        GeneralError.INCOMPATIBLE_APP_VERSION,
                        GeneralError.SECURITY_ERROR ->
                                viewModel.context.getString(
                                        R.string.pairing_unknown_error_message,
                                        viewModel.context.getString(R.string.app_name),
                                )
                        else ->
                                viewModel.context.getString(
                                        R.string.pairing_app_error_message,
                                        viewModel.context.getString(R.string.app_name),
                                )
                    }
            callback.showDialog(
                    title,
                    message,
                    viewModel.context.getString(R.string.pairing_error_dialog_ok),
                    viewModel.context.getString(R.string.pairing_error_dialog_cancel),
                    data,
            )
        }
        // The callback is cleared even when none was set. After show(), the other dialogs and the
        // success path read pairingCallback as null and do nothing.
        viewModel.pairingCallback = null
    }
}
