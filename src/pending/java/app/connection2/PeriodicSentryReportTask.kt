/*
 * Reports app info, a troubleshooter device report, connection info and the given bitrate, as a
 * string, to Sentry through reportToSentry in a loop.
 */
package app.connection2

import app.reporting.reportToSentry
import io.sentry.hints.i_2
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CamoConnectionViewModel.periodicSentryReport(bitRateMbps: Int) {
    // Sends a report every ten minutes while the coroutine is active
    while (currentCoroutineContext().isActive) {
        // The delay comes before each report, so the first report goes out ten minutes after
        // start, and cancellation during the delay ends the loop without sending.
        delay(600000L)
        val appInfo = appInfoGetter.get()
        val deviceReport = connectionTroubleshooter.getDeviceReport()
        val connectionInfo = connectionInfoGetter.get()
        val bitRate = bitRateMbps.toString()
        reportToSentry(
            i_2(),
            sentryClient,
            sentryOptions,
            sentryScope,
            null,
            appInfo,
            connectionInfo,
            bitRate,
            deviceReport,
        )
    }
}
