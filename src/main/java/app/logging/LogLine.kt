package app.logging

import java.io.IOException
import java.util.Date

/**
 * Appends one timestamped line to the log file; past 1000 lines a trim is scheduled. A writer
 * closed by a paused screen drops the line.
 */
internal fun FileLogger.appendLine(level: String, message: String) {
    try {
        logWriter.append("${dateFormat.format(Date())} $level: $message\n")
        logWriter.flush()
    } catch (e: IOException) {
        return
    }
    if (logCount > 1000) {
        FileLogger.scheduleTrim(this)
    }
}
