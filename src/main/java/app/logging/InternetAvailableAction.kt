package app.logging

/** Writes a WARN or ERROR line of [SentryLogTree] to the log file. */
class InternetAvailableAction(private val logger: FileLogger, private val message: String) {
    operator fun invoke() = logger.appendLine("E", message)
}
