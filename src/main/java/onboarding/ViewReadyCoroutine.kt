package onboarding

import android.view.View

// Collects the view model's state; this only ends when the coroutine is cancelled.
suspend fun viewReadyCoroutine(
    frag: CameraConsentDialogFragment,
    view: View
) {
    // Each state is rendered by a presenter bound to this view and fragment.
    frag.viewModel.stateSink.collect(OnboardingStepPresenter(view, frag))
}
