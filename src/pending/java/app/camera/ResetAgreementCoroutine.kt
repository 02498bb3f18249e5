package app.camera

import kotlinx.coroutines.delay

internal suspend fun LensSessionController.resetAgreement() {
    // From stateCode 0 this waits ten seconds, one per step.
    while (stateCode < 10) {
        stateCode++
        delay(1000)
    }
    // No agreement result arrived in time
    if (!pipeline.isCompleted) {
        pipeline.complete(false to null)
    }
}
