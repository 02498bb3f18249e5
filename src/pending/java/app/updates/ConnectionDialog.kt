package app.updates

import app.connection2.AppVersionAvailableEvent
import app.connection2.CamoConnectionViewModel
import com.landenia.camo.connection.network.responses.LastVersionResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Answer to LastVersionService.getLastVersion. When the offered version is newer than the running
 * one, the view model sends AppVersionAvailableEvent, and the UI decides whether to show the
 * update dialog. Failures and empty answers are only logged.
 */
internal class ConnectionDialog(private val vm: CamoConnectionViewModel) : Callback<LastVersionResponse> {

    override fun onResponse(call: Call<LastVersionResponse>, response: Response<LastVersionResponse>) {
        val lastVersion = response.body()?.version
        if (!response.isSuccessful || lastVersion == null) {
            Timber.d("LAST_VERSION: no version in the answer (HTTP ${response.code()})")
            return
        }
        Timber.d("LAST_VERSION: current ${vm.appVersionName}, last $lastVersion")
        if (isNewer(lastVersion, vm.appVersionName)) {
            vm.sendEvent(AppVersionAvailableEvent(lastVersion))
        }
    }

    override fun onFailure(call: Call<LastVersionResponse>, t: Throwable) {
        Timber.d("LAST_VERSION: request failed: ${t.message}")
    }

    companion object {
        /**
         * Compares dot-separated numbers from the left; a missing or non-numeric part counts as 0.
         * "1.2.40" is newer than "1.2.34", and "1.3" is newer than "1.2.99".
         */
        fun isNewer(offered: String, current: String?): Boolean {
            if (current == null) return false
            val offeredParts = offered.split(".")
            val currentParts = current.split(".")
            for (i in 0 until maxOf(offeredParts.size, currentParts.size)) {
                val o = offeredParts.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
                val c = currentParts.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
                if (o != c) return o > c
            }
            return false
        }
    }
}
