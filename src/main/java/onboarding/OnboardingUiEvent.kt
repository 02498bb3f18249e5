package onboarding

/**
 * Events the onboarding view model sends to [CameraConsentDialogFragment], which handles them in
 * onUiEvent.
 */
sealed class OnboardingUiEvent

/** Onboarding is over: the sheet reports it to its parent and closes. */
object OnboardingClosedEvent : OnboardingUiEvent()

/** The user asked for the camera permission; the fragment launches the system request. */
object CameraPermissionRequestEvent : OnboardingUiEvent()

object CameraPermissionGrantedEvent : OnboardingUiEvent()

object CameraPermissionDeniedEvent : OnboardingUiEvent()

/** The user asked for the microphone permission; the fragment launches the system request. */
object MicPermissionRequestEvent : OnboardingUiEvent()

/** shouldNotify tells whether the camera permission was granted when the answer came. */
data class MicPermissionGrantedEvent(val shouldNotify: Boolean) : OnboardingUiEvent()

data class MicPermissionDeniedEvent(val shouldNotify: Boolean) : OnboardingUiEvent()

/** The continue button was pressed and the next step is being prepared. */
object OnboardingContinueEvent : OnboardingUiEvent()
