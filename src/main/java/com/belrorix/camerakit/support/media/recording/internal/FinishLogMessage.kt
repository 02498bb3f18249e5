/*
 * Produces, only when invoked, the log text saying the named task finished without an exception.
 */
package com.belrorix.camerakit.support.media.recording.internal

import kotlin.jvm.internal.Lambda

class FinishLogMessage(private val taskName: String) : Lambda<String>(0), () -> String {
    override fun invoke(): String {
        return "Finish $taskName with no exception"
    }
}
