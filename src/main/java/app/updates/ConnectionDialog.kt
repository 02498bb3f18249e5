package app.updates

import app.connection2.AppVersionAvailableEvent
import app.connection2.CamoConnectionViewModel
import com.landenia.camo.connection.network.responses.LastVersionResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Answer to LastVersionService.getLastVersion. The offered version goes to the screen as
 * AppVersionAvailableEvent, whose handler compares it with the running one and decides whether to
 * show the update dialog. Failures and empty answers are only logged.
 */
internal class ConnectionDialog(private val vm: CamoConnectionViewModel) : Callback<LastVersionResponse> {

    override fun onResponse(call: Call<LastVersionResponse>, response: Response<LastVersionResponse>) {
        val lastVersion = response.body()?.version
        if (!response.isSuccessful || lastVersion == null) {
            Timber.d("LAST_VERSION: no version in the answer (HTTP ${response.code()})")
            return
        }
        Timber.d("LAST_VERSION: current ${vm.appVersionName}, last $lastVersion")
        vm.sendEvent(AppVersionAvailableEvent(lastVersion))
    }

    override fun onFailure(call: Call<LastVersionResponse>, t: Throwable) {
        Timber.d("LAST_VERSION: request failed: ${t.message}")
    }
}
