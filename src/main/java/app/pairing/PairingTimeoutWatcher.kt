/*
 * Polls once a second on the session's timeoutCounter. When the counter passes 30, it waits for
 * service registration, picks a title and message from which of the session's error code and
 * detail are set, and shows PairingTimeoutDialog on the session's UI context. The loop ends
 * without a dialog once the scope is no longer active.
 */
package app.pairing

import com.landenia.camo.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import timber.log.Timber

class PairingTimeoutWatcher(private val viewModel: PskPairingSession, private val coroutineScope: CoroutineScope) {
    // Counts seconds while the scope is active; after 30 the pairing is treated as timed out
    suspend fun watch() {
        // Nothing runs if the scope is already inactive or the counter is already above 30. The
        // counter lives on the session, so counting continues from whatever value it holds.
        if (coroutineScope.isActive && viewModel.timeoutCounter <= 30) {
            delay(1000)
            while (true) {
                Timber.d("Timeout counter = ${viewModel.timeoutCounter}")
                // Starting from 0, the first increment gives 1 after about one second. The 31st
                // gives 31 after about 31 seconds, which triggers the timeout.
                val counter = ++viewModel.timeoutCounter
                if (counter > 30) {
                    viewModel.awaitServiceRegistration()

                    val context = viewModel.context
                    val errorCode = viewModel.errorCode
                    val errorDetail = viewModel.errorDetail
                    // null, "no_error" and "not_started" all count as no value. For example, code
                    // "x" with detail "no_error" selects the code-only branch.
                    val errorCodeExists =
                            when (errorCode) {
                                null,
                                "no_error",
                                "not_started" -> false
                                else -> true
                            }
                    val errorDetailExists =
                            when (errorDetail) {
                                null,
                                "no_error",
                                "not_started" -> false
                                else -> true
                            }
                    val android_camo = context.getString(R.string.app_name)
                    val title: String
                    val message: String
                    when {
                        errorCodeExists && errorDetailExists -> {
                            title = context.getString(R.string.pairing_error_title)
                            message =
                                    context.getString(
                                            R.string.pairing_error_message,
                                            android_camo,
                                    )
                        }
                        errorCodeExists -> {
                            title = context.getString(R.string.pairing_invalid_port_exception_title1)
                            message =
                                    context.getString(
                                            R.string.pairing_invalid_port_exception_message3,
                                            android_camo,
                                    )
                        }
                        errorDetailExists -> {
                            title = context.getString(R.string.pairing_invalid_port_exception_title1)
                            message =
                                    context.getString(
                                            R.string.pairing_invalid_port_exception_message1,
                                            android_camo,
                                    )
                        }
                        else -> {
                            title = context.getString(R.string.pairing_error_title)
                            message =
                                    context.getString(
                                            R.string.pairing_unknown_error_message,
                                            android_camo,
                                    )
                        }
                    }
                    // The dialog is shown on uiContext and the loop then breaks, so each watch()
                    // call shows at most one timeout dialog.
                    withContext(viewModel.uiContext) {
                        PairingTimeoutDialog(viewModel, title, message).show()
                    }
                    break
                }
                // The loop stops quietly, without a dialog, once the scope has been cancelled.
                if (!coroutineScope.isActive || viewModel.timeoutCounter > 30) break
                delay(1000)
            }
        }
    }
}
