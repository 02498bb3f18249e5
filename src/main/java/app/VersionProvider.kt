/*
 * Reads this package's version name on every access, throwing if null.
 */
package app

import android.app.Application

class VersionProvider(private val app: Application) {
  val versionName: String
    get() =
        app.packageManager.getPackageInfo(app.packageName, /* flags= */ 0).versionName!!
}
