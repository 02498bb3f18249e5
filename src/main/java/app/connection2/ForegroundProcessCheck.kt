/*
 * Scans the running app processes for one whose name starts with the app's package prefix and
 * whose importance is foreground. Each match triggers RegisterWifiServiceCoroutine on the IO
 * dispatcher and suspends until it returns. Several matching processes therefore lead to several
 * registrations, run one after another, and no match leads to none.
 */
package app.connection2

import android.app.ActivityManager
import android.content.Context
import com.landenia.camo.connection.ui.ConnectionUi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class ForegroundProcessCheck(
    private val ui: ConnectionUi,
    private val event: ConnectionEvent
) {
    suspend operator fun invoke() {
        val activityManager = ui.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val procInfos = activityManager.runningAppProcesses
        for (mRunAppPro in procInfos) {
            Timber.d("Wifi-Connection: ${mRunAppPro.processName}")
            // The prefix test also matches any process whose name only begins with the package
            // name, such as a named subprocess.
            if (mRunAppPro.processName.startsWith("com.landenia.camo") &&
                        mRunAppPro.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            ) {
                Timber.d("Wifi-Connection: Registering the wifi service since the app is foreground. 1")
                withContext(Dispatchers.IO) { RegisterWifiServiceCoroutine(ui, event)() }
            }
        }
    }
}
