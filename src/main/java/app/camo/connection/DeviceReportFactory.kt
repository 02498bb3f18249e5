/*
 * Builds a DeviceReport from the app's version name and the Build model, brand and OS release.
 */
package app.camo.connection

import android.content.Context
import android.os.Build
import com.landenia.camo.protocol.entity.DeviceReport
import common.errorMessage
import timber.log.Timber

class DeviceReportFactory(private val context: Context) {
    fun createDeviceReport(): DeviceReport {
        // Every field starts as "unknown", so a failure still yields a complete report.
        var osVersion = "unknown"
        var model = "unknown"
        var brand = "unknown"
        var appVersion = "unknown"
        // The reads run in order. If the version lookup throws, for example on a null versionName,
        // the Build fields also stay "unknown".
        try {
            appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName!!
            model = Build.MODEL
            brand = Build.BRAND
            osVersion = Build.VERSION.RELEASE
        } catch (e: Exception){
            Timber.d("Error while getting device report with message: ${e.errorMessage}")
        }
        return DeviceReport(
            sourceVersion = appVersion,
            deviceModel = model,
            deviceBrand = brand,
            deviceOSVersion = osVersion
        )
    }
}
