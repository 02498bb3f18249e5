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
     * Calls onLensGroupsLoaded with the group ids after a successful answer; a failure is only
     * logged.
     */
    fun load(
        snapGroupsHttpsClient: HttpClientHolder,
        userAgent: String,
        deviceUid: String,
        onLensGroupsLoaded: (List<String>) -> Unit,
    ) {
        request(snapGroupsHttpsClient, userAgent, deviceUid) { groupIds, failed ->
            if (!failed) onLensGroupsLoaded(groupIds)
        }
    }

    /**
     * For a connection being opened: onLensGroupsLoaded always runs, with the streams and the
     * interface type handed back, so the connection goes on without lenses (an empty list) when the
     * request fails.
     */
    fun <T> load(
        snapGroupsHttpsClient: HttpClientHolder,
        userAgent: String,
        deviceUid: String,
        input: InputStream,
        output: OutputStream,
        interfaceType: T,
        onLensGroupsLoaded: (List<String>, InputStream, OutputStream, T) -> Unit,
    ) {
        request(snapGroupsHttpsClient, userAgent, deviceUid) { groupIds, _ ->
            onLensGroupsLoaded(groupIds, input, output, interfaceType)
        }
    }

    /**
     * Groups are empty when the service turns Snap off (is_snap_enabled false) or sends none.
     */
    fun groupIdsOf(response: SnapLensGroupsResponse?): List<String> {
        val config = response?.config
        if (config?.isSnapEnabled == false) return emptyList()
        return config?.snapLensGroups ?: emptyList()
    }

    private fun request(
        snapGroupsHttpsClient: HttpClientHolder,
        userAgent: String,
        deviceUid: String,
        done: (groupIds: List<String>, failed: Boolean) -> Unit,
    ) {
        snapGroupsHttpsClient.retrofit.create(SnapGroups::class.java)
            .getLensesGroup(userAgent, deviceUid)
            .enqueue(object : Callback<SnapLensGroupsResponse> {
                override fun onResponse(call: Call<SnapLensGroupsResponse>, response: Response<SnapLensGroupsResponse>) {
                    if (!response.isSuccessful) {
                        Timber.d("Lens groups request answered HTTP ${response.code()}")
                        done(emptyList(), true)
                        return
                    }
                    val groupIds = groupIdsOf(response.body())
                    Timber.d("Lens groups loaded: $groupIds")
                    done(groupIds, false)
                }

                override fun onFailure(call: Call<SnapLensGroupsResponse>, t: Throwable) {
                    Timber.d("Lens groups request failed: ${t.message}")
                    done(emptyList(), true)
                }
            })
    }
}
