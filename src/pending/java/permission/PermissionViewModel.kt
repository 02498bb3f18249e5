package permission

import androidx.lifecycle.F_2
import app.audio.MicrophonePermissionChecker
import app.camera.devices.CameraPermissionChecker
import app.ui2.BaseViewModel
import timber.log.Timber

class PermissionViewModel(
    val hasCameraPermission: CameraPermissionChecker,
    val hasMicrophonePermission: MicrophonePermissionChecker,
) : BaseViewModel(0) {
    /**
     * Holds NoAudioPermission until onResume sets another value.
     */
    val state: F_2<PermissionState> = F_2(NoAudioPermission)

    /**
     * Reports a granted camera permission, otherwise updates [state] depending on
     * whether a rationale should be shown.
     */
    fun onResume(shouldShowRationale: Boolean) {
        Timber.d("onResume")
        // A granted camera permission only sends the event and leaves state unchanged.
        if (hasCameraPermission.hasCameraPermission()) {
            sendUiEvent(CameraPermissionGranted)
            return
        }
        // Without a rationale the state becomes NoCameraPermission; with one it becomes
        // NoAudioPermission.
        if (!shouldShowRationale) {
            Timber.d("OnDoNotAskAgainForCameraPermission: state.value changed")
            state.j(NoCameraPermission)
            return
        }
        Timber.d("OnDoNotAskAgainForAudioPermission: state.value changed")
        state.j(NoAudioPermission)
    }
}
