package onboarding

import app.camera.LensSessionController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Gets the lens session's agreement status (consent required, agreement id) and hands it, on
 * [scope], to [consentRequiredCoroutine], which passes it to [consentListener] and stops the
 * preview of [holder].
 */
class ConsentEventConsumer(
    private val fragment: CameraConsentDialogFragment,
    private val scope: CoroutineScope,
    private val consentListener: (Boolean, String?) -> Unit,
    private val holder: LensSessionController
) : (Boolean, String?) -> Unit {

    override fun invoke(consentRequired: Boolean, agreementId: String?) {
        scope.launch {
            consentRequiredCoroutine(consentRequired, agreementId, consentListener, holder)
        }
    }
}
