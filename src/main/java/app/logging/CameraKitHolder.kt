package app.logging

/** Writes an INFO line of [SentryLogTree] to the log file. */
class CameraKitHolder(private val logger: FileLogger, private val message: String) {
    operator fun invoke() = logger.appendLine("I", message)
}
