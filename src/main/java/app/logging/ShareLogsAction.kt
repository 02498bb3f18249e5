package app.logging

import android.content.Intent
import android.net.Uri
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import java.util.ArrayList

/**
 * Gathers logs and shares them with the user.
 * @param logger The logger instance to use for log export.
 */
class ShareLogsAction(private val logger: FileLogger) {
    /**
     * Executes the log sharing operation.
     * Exports current logs to a file and presents a system share dialog.
     */
    suspend operator fun invoke() {
        // Shares a timestamped copy rather than the file still being appended to.
        val logFile = logger.exportLogs()
        val fileUri: Uri? = FileProvider.getUriForFile(logger.context, logger.context.packageName + ".fileprovider", logFile)
        val shareBuilder = ShareCompat.IntentBuilder(logger.context)
        shareBuilder.setType("text/plain")
        shareBuilder.setStream(null)
        // When no uri is returned, the stream list stays null and the chooser has no attachment.
        if (fileUri != null) {
            val streams = ArrayList<Uri>()
            streams.add(fileUri)
            streams.forEach { shareBuilder.addStream(it) }
        }
        val title = "Share logs"
        shareBuilder.setChooserTitle(title)
        val chooser = shareBuilder.createChooserIntent()
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        logger.context.startActivity(chooser)
    }
}
