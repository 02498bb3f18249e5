package com.belrorix.camerakit.support.media.recording.internal

import kotlin.jvm.internal.Lambda

/**
 * Invoking it starts the wrapped thread, as HandlerThreadStarter does for a HandlerThread.
 */
internal class LooperThreadStarter(private val thread: LooperThread) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        thread.start()
    }
}
