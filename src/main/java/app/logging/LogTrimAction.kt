package app.logging

import java.io.BufferedReader
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.LinkedList

/**
 * Trims the log file when it exceeds the defined maximum size.
 * @param logger The logger instance to use for log trimming.
 */
class LogTrimAction(private val logger: FileLogger) {
    /**
     * Executes the log trimming operation.
     * Reads the log file, checks its size, and trims it if necessary.
     */
    suspend operator fun invoke() {
        // Opened outside the try, so a missing file throws to the caller instead of skipping the
        // trim.
        val buf = BufferedReader(
            InputStreamReader(
                FileInputStream(
                    logger.logFile
                )
            )
        )
        val lines: MutableList<String?> =
            LinkedList<String?>()
        try {
            // The first line is stored without a newline; later ones get one. The line that ends
            // the loop is stored too.
            var line: String? = buf.readLine()
            lines.add(line)
            // Reading stops at end of file.
            while (line != null) {
                line = buf.readLine()
                lines.add("$line\n")
            }
            buf.close()
            logger.logCount = lines.size

            // Drops the first 500 entries and the last one: with 1200 entries, indices 500 to 1198
            // are kept, 699 lines.
            if (lines.size > 1000) {
                val freshList = lines.subList(500, lines.lastIndex)
                // append=false truncates the file before the kept lines are written back.
                logger.logStream = FileOutputStream(logger.logFile, false)
                logger.logWriter = OutputStreamWriter(logger.logStream)
                logger.logWriter.append("Achieved logs file max size === Cleaning old logs..")
                logger.logWriter.flush()
                freshList.forEach {
                    logger.logWriter.append(it)
                }
                logger.logWriter.flush()
                logger.logStream.flush()
                logger.logStream.close()
            }
        } catch (e: IOException) {
            // trimming is skipped on failure
        } catch (er: OutOfMemoryError) {
            // trimming is skipped on failure
        }
    }
}
