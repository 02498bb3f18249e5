package app.audio

/**
 * The camera feed's state, held by CameraStateViewModel.state. [hasCameraChanged] asks for a
 * restart of the camera when the feed is (or turns) on.
 */
sealed class CameraUiState {
    var hasCameraChanged = false
}

/** Before the permissions are known. */
object CameraFeedInitial : CameraUiState()

/** The camera permission is there: the feed runs. */
object CameraFeedOn : CameraUiState()

/** The feed is off (the microphone was granted without the camera). */
object CameraFeedStopped : CameraUiState()

object CameraFeedPaused : CameraUiState()

/** The camera permission was denied: the onboarding sheet, not the system dialog, asks again. */
object CameraFeedBlocked : CameraUiState()

object CameraFeedHidden : CameraUiState()
