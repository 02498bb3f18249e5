package app.camera

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun LensSessionController.resetAgreement() {
    // From stateCode 0 this waits ten seconds, one per step.
    while (state < 10) {
        state++
        delay(1000)
    }
    // No agreement result arrived in time
    if (!pipeline.isCompleted) {
        pipeline.complete(false to null)
    }
}

/** Runs [resetAgreement] on [controller] as a launch block. */
class ResetAgreementCoroutine(private val controller: LensSessionController) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        controller.resetAgreement()
    }
}
