package onboarding

import R4.o_2
import app.camera.LensSessionController
import timber.log.Timber

suspend fun consentRequiredCoroutine(
    consentRequired: Boolean,
    legalPrompt: String,
    consentListener: o_2,
    holder: LensSessionController
) {
    if (consentRequired) {
        Timber.a.b(
            ("SnapTestTag:\n                        We got snapConsentRequired with agreementId: " +
                legalPrompt + "\n                    ").trimIndent()
        )
    }
    consentListener.invoke(consentRequired, legalPrompt)
    // Preview stops in every case once the listener has received the result.
    holder.imageProcessorSource.stopPreview()
}
