/*
 * Wraps a HandlerThread so that invoking this function starts it.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.os.HandlerThread

internal class HandlerThreadStarter(private val thread: HandlerThread) : () -> Unit {
    override fun invoke() = thread.run { start() }
}
