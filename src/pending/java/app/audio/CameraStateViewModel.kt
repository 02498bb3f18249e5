package app.audio

import androidx.lifecycle.F_2
import app.agreement.OnboardingFinishedStore
import app.camera.devices.CameraPermissionChecker
import app.permission.MicrophonePermissionChecker
import app.ui2.BaseViewModel
import timber.log.Timber

class CameraStateViewModel(val hasCameraPermission: CameraPermissionChecker, val hasMicrophonePermission: MicrophonePermissionChecker, val getIsOnboardingFinished: OnboardingFinishedStore): BaseViewModel(0) {

    val state = F_2<CameraUiState>(CameraFeedInitial)

    fun onOrientationChange() {
        // Use hasCameraChanged to trigger a restart of the camera
        val current = state.d()
        current?.hasCameraChanged = true
        Timber.a.b("OnOrientationChange: state.value changed")
        // With a null value, d() is read again and posted as it stands.
        state.j(current ?: state.d())
    }

    fun refreshPermissionState() {
        // Nothing happens before onboarding finishes.
        if (getIsOnboardingFinished()) {
            val isGranted = hasCameraPermission()
            if (isGranted){
                // CameraFeedOn is a single shared object, so clearing the flag changes it for
                // every holder.
                var hasCameraFeedState = CameraFeedOn
                hasCameraFeedState.hasCameraChanged = false
                Timber.a.b("HasCameraPermission state.value changed")
                state.j(hasCameraFeedState)
            } else if (state.d() is CameraFeedInitial || state.d() is CameraFeedStopped || state.d() is CameraFeedPaused || state.d() is CameraFeedBlocked || state.d() is CameraFeedHidden) {
                if (!hasCameraPermission()) {
                    // A blocked feed raises the blocked event rather than asking for permission
                    // again.
                    if (state.d() == CameraFeedBlocked) {
                        sendEvent(CameraBlockedEvent)
                    } else {
                        sendEvent(CameraPermissionEvent)
                    }
                }
            }
        }
    }
}
