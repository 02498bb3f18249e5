/*
 * Builds a SnapGroups retrofit service from the given client and starts an asynchronous
 * getLensesGroup request with the user agent and group name. The response goes to a
 * SnapGroupsCallback.
 */
package pairing

import app.camo.dispatch.MultiCaseFunction
import connection2.ConnectionType2
import app.connection2.StreamFunctionAdapter
import handlers.SnapGroupsCallback
import network.HttpClientHolder
import com.landenia.camo.connection.network.services.SnapGroups

class SnapGroupLoader {
    fun load(snapGroupsHttpsClient: HttpClientHolder, userAgent: String, lensesGroup: String?, lensesListOutputStream: java.io.InputStream? = null, snapCodeOutputStream: java.io.OutputStream? = null, connectionType: ConnectionType2? = null, streamFunction: StreamFunctionAdapter? = null, provider: MultiCaseFunction? = null) {
        val call =
                snapGroupsHttpsClient.retrofit.create(SnapGroups::class.java)
                        .getLensesGroup(userAgent, lensesGroup)

        // The callback gets every optional argument as passed, including nulls, plus the fixed
        // value 6.
        val snapGroupCallback = SnapGroupsCallback(streamFunction, lensesListOutputStream, snapCodeOutputStream, connectionType, provider, 6)

        // load returns without waiting; all results and failures reach only the callback.
        call.enqueue(
                snapGroupCallback
        )

    }
}
