package onboarding

import timber.log.Timber

/**
 * Receives the lens-agreement check's answer for the onboarding sheet: whether consent is
 * required, with the agreement id when the lens engine asked for one. The answer is stored through
 * the view model's setters; the timeout answer (false, no id) stores nothing, so the check runs
 * again next time.
 */
class ConsentCheckedCallback(
    private val fragment: CameraConsentDialogFragment
) : (Boolean, String?) -> Unit {

    override fun invoke(consentRequired: Boolean, agreementId: String?) {
        val vm = fragment.viewModel
        if (agreementId == null) {
            Timber.d("SnapTestTag: no agreement answer from the lens session")
            return
        }
        vm.setSnapAgreementId(agreementId)
        vm.setIsSnapAgreementNeeded(consentRequired)
        vm.setSnapAgreementCheckedFor(true)
    }
}
