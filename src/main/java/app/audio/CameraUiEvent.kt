package app.audio

import app.ui2.UiEvent

/** Events of the camera screen, from CameraStateViewModel and CameraUi to CameraUi.onUiEvent. */
sealed class CameraUiEvent : UiEvent

/** Ask for the camera permission through the system dialog. */
object CameraPermissionEvent : CameraUiEvent()

/** The camera permission was denied: open the onboarding sheet. */
object CameraBlockedEvent : CameraUiEvent()
