/*
 * A thread that prepares a Looper, publishes it under a lock with notifyAll so that waiting
 * threads can pick it up, sets its own priority, and then runs the loop until it quits.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.os.Looper
import android.os.Process

internal class LooperThread(threadName: String, private val priority: Int) :
    Thread(
        /* group = */null,
        /* target = */null,
        /* name = */threadName,
        /* stackSize = */SchedulingExecutors.baseTimeUs
    ) {

    @Volatile
    private var looper: Looper? = null

    private val lock = Any()

    override fun run() {
        Process.myTid()
        Looper.prepare()
        synchronized(lock) {
            // Assigning and notifying inside the same lock wakes any thread waiting on lock once
            // the looper is visible.
            looper = Looper.myLooper()
            (lock as Object).notifyAll()
        }
        // Process.setThreadPriority applies to the calling thread, so it has to run inside run().
        Process.setThreadPriority(priority)
        Looper.loop()
    }

    @Synchronized
    override fun start() {
        // Start goes through SchedulingExecutors.startThreadSafely, and @Synchronized serializes
        // concurrent start calls.
        SchedulingExecutors.startThreadSafely { super.start() }
    }
}
