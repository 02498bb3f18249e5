/*
 * Answers a legal prompt from the stored agreement state. If the stored agreement id matches, it
 * repeats the user's last accept or dismiss choice; if the id differs, it may accept for now and
 * marks onboarding to run again.
 */
package app.camera

import com.belrorix.camerakit.LegalProcessor
import com.belrorix.camerakit.common.Consumer
import java.io.Closeable
import timber.log.Timber

class AgreementPromptInput(
    val streamer: CameraStreamer,
) : LegalProcessor.Input {

    override fun subscribeTo(
        prompt: LegalProcessor.Input.Prompt,
        requestUpdate: LegalProcessor.Input.RequestUpdate,
        onResult: Consumer<LegalProcessor.Input.Result>,
    ): Closeable {
        Timber.a.b(
            """SnapTestTag:
                            Inserting cameraKit into the camera pipeline. 
                            User ${if (streamer.getUserAgreementState.isUserAgreementAccepted) "Accepted" else "Not Accepted"} it. 
                        """.trimIndent()
        )
        if (prompt.id != streamer.getAgreementId.userAgreementId) {
            // The prompt carries an agreement id other than the stored one.
            if (
                streamer.getAgreementId.userAgreementId.isEmpty() ||
                streamer.getUserAgreementState.isUserAgreementAccepted
            ) {
                // With a new id, acceptance is sent only if no id was stored yet or the stored one
                // was accepted. In any other case onResult is never called on this path.
                onResult.accept(LegalProcessor.Input.Result.Accepted)
            }
            Timber.a.b("SnapTestTag: User got a new agreement, will be checked for next session.")
            // These three flags are reset on every id mismatch, whether or not the prompt was
            // accepted.
            streamer.setSnapAgreementCheckedFor(false)
            streamer.setIsOnboardingFinished(false)
            streamer.setSnapOnboardingRestart(true)
        } else {
            // User got the same agreement id, we pass the last result that we got from user
            if (streamer.getUserAgreementState.isUserAgreementAccepted) {
                onResult.accept(LegalProcessor.Input.Result.Accepted)
            } else {
                onResult.accept(LegalProcessor.Input.Result.Dismissed)
            }
        }
        return ResourceReleaser(0)
    }
}
