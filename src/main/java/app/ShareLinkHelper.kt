/*
 * Opens the system share chooser with a fixed plain-text link and title, started from the
 * Application context rather than an activity.
 */
package app

import android.app.Application
import android.content.Intent

class ShareLinkHelper(private val app: Application) {
    fun shareLink() {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, "https://app.example/")
            putExtra(Intent.EXTRA_TITLE, "app.example")
            type = "text/plain"
        }

        val shareIntent = Intent.createChooser(sendIntent, null).apply {
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        app.startActivity(shareIntent)
    }
}
