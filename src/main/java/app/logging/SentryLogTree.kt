package app.logging

import android.util.Log
import io.sentry.Sentry
import io.sentry.SentryLevel
import io.sentry.protocol.User
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * A log tree that writes messages to the file logger and reports warnings and errors to Sentry.
 * @param logger The file logger instance.
 * @param sentryDsn The value set as the Sentry user id.
 */
class SentryLogTree(private val logger: FileLogger, sentryDsn: String?) : Timber.Tree() {

    /**
     * Sets the global Sentry user; constructing another tree replaces it.
     */
    init {
        val user = User()
        user.id = sentryDsn
        Sentry.setUser(user)
    }

    private val sentryEnabled = true

    /**
     * Records a log message and forwards it to Sentry if enabled.
     *
     * @param priority Log priority level.
     * @param tag Log tag.
     * @param message Log message content.
     * @param t Optional exception associated with the log.
     */
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Only DEBUG, INFO, WARN and ERROR are counted and written; other priorities are ignored,
        // including for Sentry.
        with(logger) {
            when (priority) {
                Log.DEBUG -> {
                    // The count rises immediately; the write itself is queued on the single
                    // logging thread in call order.
                    logCount++
                    scope.launch(dispatcher) {
                        CameraKitProvider(logger, message).invoke()
                    }
                }
                Log.INFO -> {
                    logCount++
                    scope.launch(dispatcher) {
                        CameraKitHolder(logger, message).invoke()
                    }
                }
                // WARN and ERROR are written through the same action.
                Log.WARN -> {
                    logCount++
                    scope.launch(dispatcher) {
                        InternetAvailableAction(logger, message).invoke()
                    }
                }
                Log.ERROR -> {
                    logCount++
                    scope.launch(dispatcher) {
                        InternetAvailableAction(logger, message).invoke()
                    }
                }
            }


            // report warning and errors to sentry
            if ((priority == Log.ERROR || priority == Log.WARN) && sentryEnabled) {
                // A supplied exception is reported in place of the message.
                if (t != null) {
                    Sentry.captureException(t)
                } else {
                    // Without an exception, ERROR is wrapped in a new Exception so it appears as
                    // an error event; WARN is sent as a warning message.
                    if (priority == Log.ERROR) {
                        val exception = Exception(message)
                        Sentry.captureException(exception)
                    } else {
                        Sentry.captureMessage(message, SentryLevel.WARNING)
                    }
                }
            }

        }
    }
}
