package app.logging

import java.io.IOException
import java.util.Calendar
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Marks the end of a logging session and triggers log sharing.
 * @param logger The logger instance to use for session termination.
 */
class SessionEndAction(private val logger: FileLogger) : suspend (CoroutineScope) -> Unit {

    /** The form a launch takes as its block (ConnectionLongClickListener); completion is unused. */
    constructor(logger: FileLogger, @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?) : this(logger)

    override suspend fun invoke(scope: CoroutineScope) = invoke()

    /**
     * Executes the session end operation.
     * Writes a footer to the log file and initiates log sharing on the main thread.
     */
    suspend operator fun invoke() {
        // trimIndent drops the blank first and last lines and the shared indent, leaving the two
        // footer lines and a trailing newline.
        val sessionEndTag = ("\n" +
                "                Session Ended at: ${logger.dateFormat.format(Calendar.getInstance().time)}\n" +
                "                ==================Session End==================\n                \n            ")
            .trimIndent()
        try {
            logger.logWriter.append(sessionEndTag)
            logger.logWriter.flush()
            // After this, writes through logWriter throw until a new writer is assigned.
            logger.logWriter.close()
        } catch (e: IOException) {
            // write failures are ignored
        }
        // Starting an activity needs the main thread; sharing still runs if the footer write
        // failed.
        withContext(Dispatchers.Main) {
            ShareLogsAction(logger).invoke()
        }
    }
}
