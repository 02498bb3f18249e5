package app.config

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * Holds the Application for the view model; the module builds it from the scope's Application
 * binding.
 */
class ApplicationTracker(val application: Application) {
    /**
     * Opens [url] in the browser. It is started from the Application, so it goes in a new task;
     * with no app to open it, nothing happens.
     */
    fun open(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            application.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
