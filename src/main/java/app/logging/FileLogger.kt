package app.logging

import android.content.Context
import com.landenia.camo.app.CamoApp
import device.DeviceUidProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import timber.log.Timber

/**
 * The primary logging engine for the CamoCamera application.
 * Provides persistent file-based logging and log trimming.
 *
 * @param context The Android context used for file operations.
 * @param getDeviceUID The provider for the unique device identifier.
 */
class FileLogger(val context: Context, internal val getDeviceUID: DeviceUidProvider) {
    var flag = false

    // A date formatter to show the time.
    internal val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    internal val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName

    // The file that will persist logs to the disk.
    internal val logFile: File = File(context.filesDir, "android_camo_logs.txt")
    /**
     * Opened in append mode so earlier sessions' logs survive a restart until trimming rewrites
     * the file.
     */
    internal var logStream: FileOutputStream = FileOutputStream(logFile, true)
    internal var logWriter = OutputStreamWriter(logStream)

    // a single threaded dispatcher for synchronous logging on disk
    val dispatcher = newSingleThreadContext("LogsContext")
    // app coroutine scope
    val scope = (context as CamoApp).appScope
    internal val logsDir = File(context.filesDir, "logs_dir")

    internal var logCount = 0

    internal fun exportLogs(): File {
        // The name has one-second resolution, so two exports in the same second overwrite the same
        // file.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        val filename = "Camo Camera Android $versionName at ${
            sdf.format(
                Calendar.getInstance().time
            )
        }.txt"
        //log file name
        Timber.i("LOGGER: created a file with name: $filename")
        //ensure dir exist
        if (!logsDir.exists()) {
            // If mkdir fails, opening the output stream below throws.
            logsDir.mkdir()
        }
        val logFile = File(logsDir, filename)
        //read from this file

        val inputFile = File(context.filesDir, "android_camo_logs.txt")
        //write to this file
        val outputFile = logFile
        // Reads the file from disk, so text still buffered in logWriter is not included.
        FileInputStream(inputFile).use { input ->
            FileOutputStream(outputFile).use { output ->
                input.copyTo(output)
            }
        }
        return logFile
    }

    companion object {
        /**
         * Runs on the logging dispatcher so the trim cannot overlap a pending write.
         */
        fun scheduleTrim(logger: FileLogger) = logger.run {
            scope.launch(dispatcher) {
                LogTrimAction(this@run).invoke()
            }
        }
    }
}
