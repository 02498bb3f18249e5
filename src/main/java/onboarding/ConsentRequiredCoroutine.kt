/*
 * Passes the consent flag and legal prompt to consentListener, logging the prompt when consent is
 * required, then stops the preview that cameraSetupCoroutine started.
 */
package onboarding

import app.camera.LensSessionController
import timber.log.Timber

suspend fun consentRequiredCoroutine(
    consentRequired: Boolean,
    legalPrompt: String?,
    consentListener: (Boolean, String?) -> Unit,
    holder: LensSessionController
) {
    if (consentRequired) {
        Timber.d(
            ("SnapTestTag:\n                        We got snapConsentRequired with agreementId: " +
                legalPrompt + "\n                    ").trimIndent()
        )
    }
    consentListener.invoke(consentRequired, legalPrompt)
    holder.imageProcessorSource.stopPreview()
}
