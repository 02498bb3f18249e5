/*
 * Waits out a Wi-Fi pairing attempt, then picks a timeout dialog title and message and hands them
 * to a notifier. The extension sleeps one second, then raises connectionTimer once per second
 * until it reaches 30, returning early whenever the passed scope is no longer active. After
 * awaitRegistrationOrTimeout it chooses one of four messages. The choice depends on whether
 * registrationError holds a real error and whether hasConnectionError reports one.
 */
package app.pairing

import com.landenia.camo.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import timber.log.Timber

internal suspend fun PskWifiConnection.runWifiTimeoutLoop(state: CoroutineScope) {
    if (!state.isActive) return
    delay(1000L)

    // Starting from 0, the timer reaches 30 after 29 sleeps inside the loop plus the first one,
    // about 30 seconds in all.
    while (true) {
        Timber.d("Wifi-Connection: connection timer = $connectionTimer")
        val timerForLoop = connectionTimer
        connectionTimer = timerForLoop + 1
        if (connectionTimer == 30) break

        if (!state.isActive) return
        delay(1000L)
    }

    awaitRegistrationOrTimeout()

    var title = ""
    var message = ""
    val malheurError = registrationError
    val timeoutDetails = """ Timeout error details:
                        malheurError = $malheurError
                        bonjourError = $connectionError
                    """
    Timber.d(timeoutDetails.trimIndent())

    // Null, "no_error" and "not_started" all count as no registration failure, so only the
    // connection error picks the message.
    if (malheurError == null || malheurError == "no_error" || malheurError == "not_started") {
        if (hasConnectionError()) {
            title = context.getString(R.string.dialog_receiver_timeout_title)
            message = context.getString(R.string.dialog_receiver_timeout_failed_bonjour, context.getString(R.string.ui_loc_receiver))
        } else {
            Timber.d("timeout error without malheur or bonjour")
            title = context.getString(R.string.dialog_receiver_timeout_title)
            message = context.getString(R.string.dialog_receiver_timeout, context.getString(R.string.ui_loc_receiver))
        }
    } else {
        val genericTitle = context.getString(R.string.dialog_receiver_timeout_title)
        if (hasConnectionError()) {
            title = genericTitle
            message = context.getString(R.string.dialog_receiver_timeout_failed_malheur_bonjour, context.getString(R.string.ui_loc_receiver))
        } else {
            title = genericTitle
            message = context.getString(R.string.dialog_receiver_timeout_failed_malheur, context.getString(R.string.ui_loc_receiver))
        }
    }

    withContext(scope, PairingTimeoutNotifier(this, title, message))
}
