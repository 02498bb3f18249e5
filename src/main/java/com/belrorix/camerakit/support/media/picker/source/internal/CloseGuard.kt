/*
 * Tracks whether a resource was released and raises a leak error if it was not. Construction
 * records a Throwable whose stack trace marks the acquisition site. markReleased clears it, and
 * reportLeak returns early once it is cleared.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import android.os.Handler
import android.os.Looper

class CloseGuard(val suppressErrors: Boolean) {
    val resourceName = "FaceDetector"
    val releaseMethod = "close()"

    /**
     * Volatile so that a clear made by close on one thread is seen when reportLeak runs on another
     * thread, such as the finalizer thread.
     */
    @Volatile
    var allocationSite: Throwable? = Throwable()

    fun markReleased() {
        allocationSite = null
    }

    fun reportLeak() {
        val site = allocationSite ?: return
        val message = StringBuilder().apply {
            append("Resource was acquired in ")
                .append("\"").append(resourceName).append("\"")
                .append(" but ")
                .append("\"").append(releaseMethod).append("\"")
                .append(" was never called to release it.")
                .append(" Acquisition call site identified in the attached stack trace:")
        }.toString()

        if (suppressErrors) {
            return
        }

        val suspectedLeak = RuntimeException(message, site)
        val currentThread = Thread.currentThread()
        // Exceptions thrown from finalize are ignored by the finalizer thread. Posting the throw
        // to the main looper is what makes it surface.
        when {
            // When reached from a finalizer, rethrow on the main thread instead.
            currentThread.isDaemon && currentThread.stackTrace.any { it?.methodName == "finalize" } ->
                Handler(Looper.getMainLooper()).post { throwFatal(suspectedLeak) }
            else -> throw suspectedLeak
        }
    }

    companion object {
        @JvmStatic
        fun throwFatal(fatalException: RuntimeException) {
            throw fatalException
        }
    }
}
