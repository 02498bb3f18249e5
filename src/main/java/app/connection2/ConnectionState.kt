package app.connection2

import androidx.lifecycle.MutableLiveData

/**
 * The connection screen's state: [ConnectedState] while a studio session is up, [DisconnectedState]
 * otherwise.
 */
sealed class ConnectionState {
    // Set by the connection screen when it opens the help sheet or the settings sheet.
    var isHelpLaunched: Boolean = false
    var showOnboarding: Boolean = false
    // Set by the screen's battery receiver and fragment results, on the current state object.
    var isCharging: Boolean = false
    var isHighlighted: Boolean = false
    var isHidden: Boolean = false
}

object DisconnectedState : ConnectionState() {
    override fun toString(): String = "NotConnected"
}

// Drops the session state back to not connected.
fun MutableLiveData<ConnectionState>.clear() {
    postValue(DisconnectedState)
}
