package com.belrorix.camerakit.support.media.recording.internal

import kotlin.jvm.internal.Lambda

/**
 * Invoking it calls checkAfterBind on the wrapped thread.
 */
class LooperThreadStarter(private val thread: LooperThread) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        thread.checkAfterBind()
    }
}
