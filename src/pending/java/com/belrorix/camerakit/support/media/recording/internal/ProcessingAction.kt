/*
 * Runs the pairing manager's process step each time it is invoked.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class ProcessingAction(private val pairingManager: PairingManager) :
    () -> Any? {
    override fun invoke() {
        pairingManager.process()
    }
}
