package app.camera

import com.belrorix.camerakit.LegalProcessor
import com.belrorix.camerakit.common.Consumer
import java.io.Closeable
import timber.log.Timber

class LensAgreementInput(
    val controller: CamoCameraController,
) : LegalProcessor.Input {

    override fun subscribeTo(
        prompt: LegalProcessor.Input.Prompt,
        requestUpdate: LegalProcessor.Input.RequestUpdate,
        onResult: Consumer<LegalProcessor.Input.Result>,
    ): Closeable {
        Timber.a.b(
            """SnapTestTag:
                            Inserting cameraKit into the camera pipeline. """
        )
        if (prompt.id != controller.getAgreementId.userAgreementId) {
            // The prompt carries an agreement id other than the stored one.
            if (controller.getAgreementId.userAgreementId.isEmpty() ||
                controller.getUserAgreementState.isUserAgreementAccepted
            ) {
                Timber.a.b("SnapTestTag: enabling snap lens only this session.")
                // Accepted only when no id is stored or the user accepted before; otherwise the
                // prompt gets no result.
                onResult.accept(LegalProcessor.Input.Result.Accepted)
            }
            Timber.a.b("SnapTestTag: User got a new agreement, will be checked for next session.")
            // Reset the stored flags so onboarding restarts and the new agreement is asked next
            // session.
            controller.setSnapAgreementCheckedFor(false)
            controller.setIsOnboardingFinished(false)
            controller.setSnapOnboardingRestart(true)
        } else {
            // User got the same agreement id, we pass the last result that we got from user
            if (controller.getUserAgreementState.isUserAgreementAccepted) {
                onResult.accept(LegalProcessor.Input.Result.Accepted)
            } else {
                onResult.accept(LegalProcessor.Input.Result.Dismissed)
            }
        }
        // onResult and requestUpdate are not kept after this call returns.
        return ResourceReleaser(0)
    }
}
