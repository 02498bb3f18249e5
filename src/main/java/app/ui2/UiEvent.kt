package app.ui2

/** An event a view model sends to its screen (CameraUi.onUiEvent takes any of them). */
interface UiEvent
