/*
 * Runs logging setup from a content provider's onCreate, which Android calls while the process
 * starts and before Application.onCreate. It gets the Application from the provider context,
 * stores it in CameraKitHolder, runs LogFileCleanupTask, and plants a MemoryLogTree so later
 * Timber calls reach it. AppStartMetrics is told when the provider starts and finishes. All data
 * operations are no-ops.
 */
package au.com.elrafen.debugdrawer.timber

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import app.logs.CameraKitHolder
import app.logs.LogFileCleanupTask
import app.logs.MemoryLogTree
import io.sentry.android.core.performance.AppStartMetrics
import timber.log.Timber

/**
 * Content provider that stores the current [Application] and installs [MemoryLogTree] into Timber.
 */
public class LumberYardInstaller : ContentProvider() {

    override fun onCreate(): Boolean {
        AppStartMetrics.onContentProviderCreate(this)
        val context = context

        // The local extension yields null for a receiver that is not a Context, or whose
        // applicationContext is not an Application. A null context also reaches the throw below.
        fun <T> T.asApplication(): Application? {
            return when (this) {
                is Context -> this.applicationContext as? Application
                else       -> null
            }
        }

        val application = context?.asApplication() ?: run {
            val error = IllegalStateException("Could not obtain current Application.")
            // Post-create is reported before throwing, so the metrics bracket opened above is also
            // closed when setup fails.
            AppStartMetrics.onContentProviderPostCreate(this)
            throw error
        }
        application.apply { CameraKitHolder.application = this }
        Handler(application.mainLooper)
        LogFileCleanupTask.execute()
        val yardPlant = MemoryLogTree()
        Timber.plant(yardPlant)

        AppStartMetrics.onContentProviderPostCreate(this)
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?,
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?,
    ): Int = 0
}
