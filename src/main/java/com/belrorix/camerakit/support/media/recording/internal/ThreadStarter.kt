/*
 * Deferred action that starts the wrapped thread when invoked and then returns Unit.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class ThreadStarter(private val thread: NetworkManagerThread) : () -> Any {
    override fun invoke(): Any {
        thread.start()
        return Unit
    }
}
