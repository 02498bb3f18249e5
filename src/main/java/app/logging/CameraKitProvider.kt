package app.logging

/** Writes a DEBUG line of [SentryLogTree] to the log file. */
class CameraKitProvider(private val logger: FileLogger, private val message: String) {
    operator fun invoke() = logger.appendLine("D", message)
}
