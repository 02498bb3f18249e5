/*
 * Formats the thread count and priority captured at construction into a text message each time it
 * is invoked.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class ThreadInfoMessage(private val threadCount: Int, private val priority: Int) : () -> Any {
    override fun invoke(): Any {
        return "Thread count: $threadCount, priority: $priority"
    }
}
