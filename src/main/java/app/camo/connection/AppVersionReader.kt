/*
 * Reads this app's version name from the package manager on every access; a null name throws.
 */
package app.camo.connection

import android.content.Context

class AppVersionReader(private val context: Context) {
    val appVersionName: String
        get() = context.packageManager.getPackageInfo(context.packageName, 0).versionName!!
}
