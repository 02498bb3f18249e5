/*
 * Completes a successful pairing by saving the studio's profile, aesKey and sessionKey into the
 * connection preferences and starting the pairing events coroutine. It then reports a
 * PAIRING_ENDED success event with the elapsed time, clears any earlier timeout flag and emits a
 * positive PairingResultEvent. Everything is read from the session, and the callback's host must
 * be a ConnectionEventSink.
 */
package app.pairing

import android.content.SharedPreferences
import androidx.lifecycle.lifecycleScope
import app.camo.connection.StudioIdListTypeToken
import app.events.ConnectionEventSink
import app.events.PairingEventsCoroutine
import app.events.PairingResultEvent
import com.google.gson.Gson
import com.landenia.camo.connection.network.requests.ConnectionType
import com.landenia.camo.connection.network.requests.Data
import com.landenia.camo.connection.network.requests.Status
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class PairingSuccessCoroutine(
    private val viewModel: PskPairingSession,
    private val wasRetry: Boolean,
) {
    suspend fun runSuccess() {
        // With no callback, for example after an error or timeout dialog cleared it, nothing is
        // stored or reported. Past this point, studioAuthData, aesKey and sessionKey must be
        // non-null or the !! throws.
        val navCallback = viewModel.pairingCallback ?: return

        val studioAuthData = viewModel.studioAuthData!!
        val key = viewModel.aesKey!!
        val con = viewModel.sessionKey!!
        val errorCode = viewModel.errorCode
        val errorDetail = viewModel.errorDetail
        val pairingTime = (System.currentTimeMillis() - viewModel.startTime).toInt()

        val pairingScen = navCallback.host as ConnectionEventSink
        val connectionViewModel = pairingScen.connectionViewModel

        val gson = Gson()
        val storedProfiles = gson.toJson(studioAuthData)

        // Store the studio profile and register its id in the list of known studios
        val securityInfoSaver: SharedPreferences = connectionViewModel.getPSKCamoStudioSecurityInfo.preferences
        val editor: SharedPreferences.Editor = securityInfoSaver.edit()
        editor.putString(studioAuthData.id, storedProfiles)

        // A missing key yields the "" default, which starts an empty list; otherwise the stored
        // JSON array is parsed with the token's list type.
        val storedProfileIds = securityInfoSaver.getString("studios_ids", "")
        var profileIdSet: MutableList<String?> = when (storedProfileIds) {
            "" -> {
                mutableListOf()
            }
            else -> {
                val listType = StudioIdListTypeToken().type
                gson.fromJson<MutableList<String?>>(storedProfileIds, listType)!!
            }
        }
        // The id is appended only when absent, so re-pairing the same studio adds no duplicate for
        // it and skips rewriting "studios_ids".
        if (!profileIdSet.contains(studioAuthData.id)) {
            profileIdSet.add(studioAuthData.id)
            val final = gson.toJson(profileIdSet)
            editor.putString("studios_ids", final)
        }
        editor.apply()

        // Keys are prefixed with the studio id: id "s1" gives "studio_pw-s1" for aesKey and
        // "studio_mal_KEY-s1" for sessionKey.
        val dsConnectionId: String = studioAuthData.id
        connectionViewModel.getPSKCamoStudioPassword.preferences.edit().putString("studio_pw-" + dsConnectionId, key).apply()
        val malheurKeySaver = connectionViewModel.getPSKCamoStudioMalheurKey.preferences.edit()
        malheurKeySaver.putString("studio_mal_KEY-" + dsConnectionId, con).apply()

        val eventsObserver = pairingScen.eventsObserver
        // This coroutine is launched on the observer's lifecycle scope and not awaited, so
        // runSuccess carries on without waiting for it.
        eventsObserver.lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            PairingEventsCoroutine(eventsObserver).run()
        }

        Timber.d("Pairing Failed flag = " + pairingScen.pairingStateStore.connectionPreferences.preferences.getBoolean(
            "connection_timed_out", false))

        val type = com.landenia.camo.connection.network.requests.EventType.PAIRING_ENDED
        val status = Status.SUCCEEDED
        val message = null
        val error = null

        // Data is built positionally here, so this argument order must match its constructor.
        connectionViewModel.sendAppEvent(type, Data(status, ConnectionType.CONNECTION_TYPE_WIRELESS, errorCode, errorDetail, error, message, pairingTime, wasRetry))

        if (pairingScen.pairingStateStore.connectionPreferences.preferences.getBoolean("connection_timed_out", false)) {
            pairingScen.pairingStateStore.connectionPreferences.preferences.edit().putBoolean(
                "connection_timed_out", false).apply()
            Timber.i("PAIRING SUCCEEDED: This device has accomplished a successful pairing after showing the error")
        }

        pairingScen.pairingStateStore.sendEvent(PairingResultEvent(true))
    }
}
