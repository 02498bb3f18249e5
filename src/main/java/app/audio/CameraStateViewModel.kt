/*
 * Holds the camera feed state as LiveData and turns permission checks into UI events.
 * onOrientationChange re-emits the current state with hasCameraChanged set, so observers can
 * restart the camera. refreshPermissionState does nothing until onboarding is finished. After that
 * it either moves to CameraFeedOn with the flag cleared, or, from one of the off states, sends
 * CameraBlockedEvent when the state is already CameraFeedBlocked and CameraPermissionEvent
 * otherwise.
 */
package app.audio

import androidx.lifecycle.MutableLiveData
import app.agreement.OnboardingFinishedStore
import app.camera.devices.CameraPermissionChecker
import app.permissions.MicrophonePermissionChecker
import app.ui2.BaseViewModel
import timber.log.Timber

class CameraStateViewModel(val hasCameraPermission: CameraPermissionChecker, val hasMicrophonePermission: MicrophonePermissionChecker, val getIsOnboardingFinished: OnboardingFinishedStore): BaseViewModel<CameraUiEvent>(0) {

    val state = MutableLiveData<CameraUiState>(CameraFeedInitial)

    fun onOrientationChange() {
        // Use hasCameraChanged to trigger a restart of the camera
        val current = state.value
        // The flag is set on the object already held by the LiveData, so observers see it on that
        // same instance.
        current?.hasCameraChanged = true
        Timber.d("OnOrientationChange: state.value changed")
        // LiveData notifies observers on setValue even when the instance has not changed, which is
        // what makes the flag take effect.
        state.setValue(current ?: state.value)
    }

    fun refreshPermissionState() {
        if (getIsOnboardingFinished.isOnboardingFinished()) {
            val isGranted = hasCameraPermission.hasCameraPermission()
            if (isGranted){
                // CameraFeedOn is used without a constructor call, so the flag is reset on that
                // single shared object before it is emitted.
                var hasCameraFeedState = CameraFeedOn
                hasCameraFeedState.hasCameraChanged = false
                Timber.d("HasCameraPermission state.value changed")
                state.setValue(hasCameraFeedState)
            } else if (state.value is CameraFeedInitial || state.value is CameraFeedStopped || state.value is CameraFeedPaused || state.value is CameraFeedBlocked || state.value is CameraFeedHidden) {
                if (!hasCameraPermission.hasCameraPermission()) {
                    // A state that is already blocked gets the blocked event; each other off state
                    // gets a permission request event.
                    if (state.value == CameraFeedBlocked) {
                        sendEvent(CameraBlockedEvent)
                    } else {
                        sendEvent(CameraPermissionEvent)
                    }
                }
            }
        }
    }
}
