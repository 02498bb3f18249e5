package app.lenses

import app.camo.http.HttpClientHolder
import com.landenia.camo.connection.network.responses.SnapLensGroupsResponse
import com.landenia.camo.connection.network.services.SnapGroups
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.io.InputStream
import java.io.OutputStream

/**
 * Asks the session service (SnapGroups) for the Snap lens group ids of this device. The user agent
 * and the device uid go in the User-Agent and Ri-Instance headers. Both forms return at once and
 * answer on Retrofit's callback thread.
 */
object LensGroupsRequest {

    /**
     * Calls onLensGroupsLoaded with the group ids and the session's is_snap_enabled after a
     * successful answer; a failure is only logged.
     */
    fun load(
        snapGroupsHttpsClient: HttpClientHolder,
        userAgent: String,
        deviceUid: String,
        onLensGroupsLoaded: (List<String>, Boolean?) -> Unit,
    ) {
        request(snapGroupsHttpsClient, userAgent, deviceUid) { groupIds, isSnapEnabled, failed ->
            if (!failed) onLensGroupsLoaded(groupIds, isSnapEnabled)
        }
    }

    /**
     * For a connection being opened: onLensGroupsLoaded always runs, with the streams and the
     * interface type handed back, so the connection goes on without lenses (an empty list, no
     * is_snap_enabled) when the request fails.
     */
    fun <T> load(
        snapGroupsHttpsClient: HttpClientHolder,
        userAgent: String,
        deviceUid: String,
        input: InputStream,
        output: OutputStream,
        interfaceType: T,
        onLensGroupsLoaded: (List<String>, Boolean?, InputStream, OutputStream, T) -> Unit,
    ) {
        request(snapGroupsHttpsClient, userAgent, deviceUid) { groupIds, isSnapEnabled, _ ->
            onLensGroupsLoaded(groupIds, isSnapEnabled, input, output, interfaceType)
        }
    }

    private fun request(
        snapGroupsHttpsClient: HttpClientHolder,
        userAgent: String,
        deviceUid: String,
        done: (groupIds: List<String>, isSnapEnabled: Boolean?, failed: Boolean) -> Unit,
    ) {
        snapGroupsHttpsClient.retrofit.create(SnapGroups::class.java)
            .getLensesGroup(userAgent, deviceUid)
            .enqueue(object : Callback<SnapLensGroupsResponse> {
                override fun onResponse(call: Call<SnapLensGroupsResponse>, response: Response<SnapLensGroupsResponse>) {
                    if (!response.isSuccessful) {
                        Timber.d("Lens groups request answered HTTP ${response.code()}")
                        done(emptyList(), null, true)
                        return
                    }
                    val config = response.body()?.config
                    val groupIds = config?.snapLensGroups ?: emptyList()
                    Timber.d("Lens groups loaded: $groupIds, snap enabled: ${config?.isSnapEnabled}")
                    done(groupIds, config?.isSnapEnabled, false)
                }

                override fun onFailure(call: Call<SnapLensGroupsResponse>, t: Throwable) {
                    Timber.d("Lens groups request failed: ${t.message}")
                    done(emptyList(), null, true)
                }
            })
    }
}
