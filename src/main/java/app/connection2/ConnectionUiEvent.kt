package app.connection2

/**
 * Events the connection view model sends to the connection screen, which handles them in
 * ConnectionUi.onUiEvent.
 */
sealed class ConnectionUiEvent

// The data events (AppVersionAvailableEvent, ContactSupportEvent, RegisterSecureWifiServiceEvent)
// extend it under this name.
typealias ConnectionEvent = ConnectionUiEvent

object ShowConnectionPromptEvent : ConnectionUiEvent()
object ShowOnboardingEvent : ConnectionUiEvent()
object ShowSettingsEvent : ConnectionUiEvent()
object UnregisterWifiEvent : ConnectionUiEvent()
object ConnectionClosedEvent : ConnectionUiEvent()
object CloseAppEvent : ConnectionUiEvent()
object LandscapeOrientationEvent : ConnectionUiEvent()
object PortraitOrientationEvent : ConnectionUiEvent()
object ClosedWiredConnectionEvent : ConnectionUiEvent()
object UnsupportedPhoneEvent : ConnectionUiEvent()
object CheckWifiEvent : ConnectionUiEvent()
object HideScannerEvent : ConnectionUiEvent()
object DeleteLogsEvent : ConnectionUiEvent()
