package app.pairing

import com.landenia.camo.connection.network.requests.Data
import com.landenia.camo.connection.network.requests.GeneralError
import com.landenia.camo.connection.network.requests.Status

/**
 * This neither clears the callback nor calls cleanup, so it can be shown repeatedly and a later
 * success still proceeds.
 */
class InvalidPortDialog(pairing: PairingManager) {
    val viewModel = pairing

    fun show() {
        val callback = viewModel.pairingCallback
        if (callback != null) {
            // This reuses the invalid-port title with the generic unknown-error message.
            callback.showDialog(
                    viewModel.ctx.getString(R.string.pairing_invalid_port_exception_title1),
                    viewModel.ctx.getString(R.string.pairing_unknown_error_message, viewModel.ctx.getString(R.string.app_name)),
                    viewModel.ctx.getString(R.string.pairing_error_dialog_ok),
                    viewModel.ctx.getString(R.string.pairing_error_dialog_cancel),
                    Data(
                            status = Status.FAILED,
                            error_code = viewModel.errorCode,
                            error_description = viewModel.errorDetail,
                            general_error = GeneralError.INVALID_PORT
                    ))
        }
    }
}
