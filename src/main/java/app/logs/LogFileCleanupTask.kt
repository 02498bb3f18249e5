package app.logs

import android.os.AsyncTask

// Deletes every ".log" file from the app's external files directory.
object LogFileCleanupTask : AsyncTask<Unit, Unit, Unit>() {

    override fun doInBackground(vararg params: Unit) {
        val app = CameraKitHolder.application
        (app.getExternalFilesDir(null))?.listFiles()?.filter {
            it.name.endsWith(".log")
        }?.forEach {
            // Delete results are ignored, and a missing external directory skips the cleanup
            // entirely.
            it.delete()
        }
    }
}
