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
    // Whether the screen may start a new connection; a studio's Wake turns it off for its session.
    var isConnectionEnabled: Boolean = true

    // What the connection screen's binding (PairingHelpBinding) shows for this state; ConnectedState
    // overrides them. Not connected: the waiting animation runs, the first setup step and the setup
    // panels show, the connection-prompt button is on and the settings button off.
    open var animate: Boolean = true
    open val fullscreen: Boolean get() = false
    open val showFirstStep: Boolean get() = true
    open val showContent: Boolean get() = true
    open val firstFabEnabled: Boolean? get() = true
    open val thirdFabEnabled: Boolean? get() = false
    // The overlay covers the screen while it is hidden and while the screen curtain is shown.
    val showOverlay: Boolean get() = isHidden || isCurtainVisible
    // The camera screen's overlay flags, set by app.audio.ConnectionCallback (kind 0) as the
    // connection changes.
    var isStreamActive: Boolean = false
    var showCameraOverlay: Boolean = false
    var showNotConnected: Boolean = false
    var showSleeping: Boolean = false
    // Set by the curtain loop (CurtainStateLoop) on the state it posts: the curtain is on and shown.
    var isCurtainOn: Boolean = false
    var isCurtainVisible: Boolean = false
}

object DisconnectedState : ConnectionState() {
    override fun toString(): String = "NotConnected"
}

// Drops the session state back to not connected.
fun MutableLiveData<ConnectionState>.clear() {
    postValue(DisconnectedState)
}
