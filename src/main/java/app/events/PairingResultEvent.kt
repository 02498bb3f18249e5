package app.events

import app.ui2.UiEvent

/**
 * How the pairing screen ends: wifiWorked when the phone paired with the studio. The scanner hands
 * it on as its "scanner_ui_is_closed" result.
 */
data class PairingResultEvent(val wifiWorked: Boolean) : UiEvent
