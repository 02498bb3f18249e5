package app.pairing

import app.ui2.UiEvent

// The scanner screen's events (ScannerDialog.onUiEvent): its binding's cancel click sends
// PairingResultEvent(false) and its capture click CaptureRequested; the troubleshooting link sends
// TroubleshootingEvent. wifiWorked goes to the connection screen with the close result.
object CaptureRequested : UiEvent

object TroubleshootingEvent : UiEvent
