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
        Timber.d(
            """SnapTestTag:
                            Inserting cameraKit into the camera pipeline. """
        )
        if (prompt.id != controller.getAgreementId.getUserAgreementId()) {
            // The prompt carries an agreement id other than the stored one.
            if (controller.getAgreementId.getUserAgreementId().isEmpty() ||
                controller.getUserAgreementState.isUserAgreementAccepted()
            ) {
                Timber.d("SnapTestTag: enabling snap lens only this session.")
                // Accepted only when no id is stored or the user accepted before; otherwise the
                // prompt gets no result.
                onResult.accept(LegalProcessor.Input.Result.Accepted)
            }
            Timber.d("SnapTestTag: User got a new agreement, will be checked for next session.")
            // Reset the stored flags so onboarding restarts and the new agreement is asked next
            // session.
            controller.setSnapAgreementCheckedFor(false)
            controller.setIsOnboardingFinished(false)
            controller.setSnapOnboardingRestart(true)
        } else {
            // User got the same agreement id, we pass the last result that we got from user
            if (controller.getUserAgreementState.isUserAgreementAccepted()) {
                onResult.accept(LegalProcessor.Input.Result.Accepted)
            } else {
                onResult.accept(LegalProcessor.Input.Result.Dismissed)
            }
        }
        // onResult and requestUpdate are not kept after this call returns.
        return Closeable { } // ResourceReleaser kind 0: nothing to release on close
    }
}
