/*
 * Turns results from the fragment's two permission launchers into view model events. Mode 0 gets
 * the camera result: a grant sends CameraPermissionGrantedEvent, while a refusal sends
 * CameraPermissionDeniedEvent and finishes onboarding. Mode 1 gets the microphone result and,
 * granted or not, sends the matching event with the current camera state. It then advances a step
 * or ends onboarding.
 */
package onboarding

import androidx.activity.result.ActivityResultCallback

// Mode 0 handles the first permission request, any other mode the second one.
class ConsentResultListener(
    private val fragment: CameraConsentDialogFragment,
    private val mode: Int
) : ActivityResultCallback<Boolean> {

    override fun onActivityResult(granted: Boolean) {
        when (mode) {
            0 -> {
                if (granted) {
                    fragment.viewModel.sendEvent(CameraPermissionGrantedEvent)
                } else {
                    val vm = fragment.viewModel
                    vm.sendEvent(CameraPermissionDeniedEvent)
                    vm.finishOnboarding()
                }
            }
            else -> {
                if (granted) {
                    val vm = fragment.viewModel
                    vm.sendEvent(MicPermissionGrantedEvent(vm.hasCameraPermission.hasCameraPermission()))
                    if (vm.getUserAcceptedAgreement.isUserAgreementAccepted()) {
                        // When the agreement was accepted, the step index goes up by one, for
                        // example from 2 to 3; !! throws if stepIndex holds no value yet.
                        val stepIndex = vm.stepIndex
                        val current = stepIndex.value
                        stepIndex.setValue(current!! + 1)
                    } else {
                        vm.onboardingFinished()
                    }
                } else {
                    val vm = fragment.viewModel
                    vm.sendEvent(MicPermissionDeniedEvent(vm.hasCameraPermission.hasCameraPermission()))
                    if (vm.getUserAcceptedAgreement.isUserAgreementAccepted()) {
                        val stepIndex = vm.stepIndex
                        val current = stepIndex.value
                        stepIndex.setValue(current!! + 1)
                    } else {
                        vm.onboardingFinished()
                    }
                }
            }
        }
    }
}
