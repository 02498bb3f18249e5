/*
 * Thread factory that names each thread after the base name plus a counter, and uses the shared
 * default stack size.
 */
package com.belrorix.camerakit.support.media.recording.internal

import java.util.Locale
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory(val name: String, val priority: Int) :
    ThreadFactory {
    private val counter = AtomicInteger(0)
    companion object {
        val instances = mutableMapOf<Any, Any>()
    }

    override fun newThread(runnable: Runnable): Thread {
        // Locale.US keeps the digits ASCII. For example, name "enc" gives "enc-0", then "enc-1".
        val threadName = String.format(Locale.US, "%s-%d", name, counter.getAndIncrement())
        return FactoryThread(this, runnable, threadName, ThreadDefaults.stackSize)
    }
}
