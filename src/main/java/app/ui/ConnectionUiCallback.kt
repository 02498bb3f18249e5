package app.ui

import com.landenia.camo.connection.network.requests.Data
import com.landenia.camo.connection.network.requests.EventType
import com.landenia.camo.connection.ui.ConnectionUi

/**
 * Reports an app event for the connection screen [ui]. [kind] picks the handler: 2 sends the event
 * to the app events API through the view model.
 */
class ConnectionUiCallback(
    private val ui: ConnectionUi,
    private val kind: Int,
) : (EventType, Data?) -> Unit {
    override fun invoke(eventType: EventType, data: Data?) {
        when (kind) {
            2 -> ui.viewModel.sendAppEvent(eventType, data)
            else -> throw IllegalArgumentException("Unknown ConnectionUiCallback kind: $kind")
        }
    }
}
