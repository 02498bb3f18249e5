/*
 * Records the first legal prompt's agreement id on the controller's pipeline as a (true, id) pair,
 * so code waiting on that pipeline learns an agreement was presented. Subscribing holds no
 * resources.
 */
package app.camera

import com.belrorix.camerakit.LegalProcessor
import com.belrorix.camerakit.common.Consumer
import java.io.Closeable
import timber.log.Timber

class AgreementResultInput(
    val controller: LensSessionController,
) : LegalProcessor.Input {

    override fun subscribeTo(
        prompt: LegalProcessor.Input.Prompt,
        requestUpdate: LegalProcessor.Input.RequestUpdate,
        onResult: Consumer<LegalProcessor.Input.Result>,
    ): Closeable {
        val agreementId = prompt.id
        Timber.d("SnapTestTag: Setting the agreement result. AgreementVersion = $agreementId")
        // Because of this check, only the first prompt completes the pipeline. Later prompts are
        // only logged.
        if (!controller.pipeline.isCompleted) {
            controller.pipeline.complete(true to agreementId)
        }
        return Closeable { } // ResourceReleaser kind 0: nothing to release on close
    }
}
