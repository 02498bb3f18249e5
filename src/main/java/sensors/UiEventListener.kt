package sensors

import app.connection2.ConnectionUiEvent

// A screen that handles the UI events its view model sends.
interface UiEventListener {
    fun onUiEvent(p1: ConnectionUiEvent)
}
