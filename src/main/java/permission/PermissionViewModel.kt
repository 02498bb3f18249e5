package permission

import android.Manifest
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.permissions.MicrophonePermissionChecker
import app.camera.devices.CameraPermissionChecker
import app.ui2.BaseViewModel
import timber.log.Timber

class PermissionViewModel(
    val hasCameraPermission: CameraPermissionChecker,
    val hasMicrophonePermission: MicrophonePermissionChecker,
) : BaseViewModel<CameraUiEvent>(0) {
    /**
     * Holds NoAudioPermission until onResume sets another value.
     */
    val state: MutableLiveData<PermissionState> = MutableLiveData(NoAudioPermission)

    /**
     * Reports a granted camera permission, otherwise updates [state] depending on
     * whether a rationale should be shown.
     */
    fun onResume(shouldShowRationale: Boolean) {
        Timber.d("onResume")
        // A granted camera permission only sends the event and leaves state unchanged.
        if (hasCameraPermission.hasCameraPermission()) {
            sendEvent(CameraPermissionGranted)
            return
        }
        // Without a rationale the state becomes NoCameraPermission; with one it becomes
        // NoAudioPermission.
        if (!shouldShowRationale) {
            Timber.d("OnDoNotAskAgainForCameraPermission: state.value changed")
            state.value = NoCameraPermission
            return
        }
        Timber.d("OnDoNotAskAgainForAudioPermission: state.value changed")
        state.value = NoAudioPermission
    }

    /**
     * Binds the sheet to this view model and hands every event it sends to [onUiEvent], for as
     * long as the calling coroutine runs.
     */
    suspend fun dispatchUiEvent(owner: LifecycleOwner, binding: ViewDataBinding, onUiEvent: (CameraUiEvent) -> Unit) {
        binding.lifecycleOwner = owner
        binding.setVariable(0, this)
        for (event in events) {
            onUiEvent(event)
        }
    }

    /**
     * The button asks again while Android may still ask (NoAudioPermission), else it opens the
     * settings; a granted camera closes the sheet, asking for the microphone first if it is missing.
     */
    fun onUiEvent(event: CameraUiEvent) {
        when (event) {
            is ActionEvent -> if (state.value is NoCameraPermission) {
                sendEvent(OpenAppSettingsEvent)
            } else {
                sendEvent(ForwardPermissionAction(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)))
            }
            is CameraPermissionGranted -> if (hasMicrophonePermission.hasPermission()) {
                sendEvent(DismissCameraEvent)
            } else {
                sendEvent(RecordAudioPermissionEvent)
            }
            else -> Unit
        }
    }

    /** The answer to the sheet's request: a granted camera closes the sheet, see [onUiEvent]. */
    fun onPermissionResult(cameraGranted: Boolean, micGranted: Boolean) {
        Timber.d("onPermissionResult camera=$cameraGranted microphone=$micGranted")
        if (cameraGranted) {
            sendEvent(if (micGranted) DismissCameraEvent else RecordAudioPermissionEvent)
        }
    }
}
