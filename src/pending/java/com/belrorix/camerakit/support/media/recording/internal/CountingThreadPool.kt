package com.belrorix.camerakit.support.media.recording.internal

import java.util.concurrent.ForkJoinPool
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max

/**
 * An unbounded thread pool that counts its running tasks and remembers the highest count seen.
 *
 * @param namedThreadFactory the factory used to create threads.
 */
internal class CountingThreadPool(namedThreadFactory: NamedThreadFactory) : ThreadPoolExecutor(
    // No core threads and no thread limit; idle threads end after 60 seconds and tasks are
    // handed straight to a thread.
    0,
    Int.MAX_VALUE,
    60L,
    TimeUnit.SECONDS,
    SynchronousQueue(),
    namedThreadFactory
), AutoCloseable {

    /**
     * Tracks the count of currently running tasks.
     *
     * @see AtomicInteger
     */
    val runningCount = AtomicInteger(0)

    /**
     * The highest running count seen when a task started.
     */
    @Volatile
    var peakCount: Int = 0

    override fun beforeExecute(t: Thread?, r: Runnable?) {
        //just keep track of increment in a threadsafe way
        val current = runningCount.incrementAndGet()

        //Track high water mark here
        synchronized(this) {
            peakCount = max(
                a = peakCount,
                b = current
            )
        }
    }

    /**
     * ThreadPoolExecutor calls this even when the task threw, so every increment gets its
     * decrement.
     */
    override fun afterExecute(r: Runnable?, t: Throwable?) {
        runningCount.decrementAndGet()
    }

    /**
     * Stops new work, then waits in one-day slices until termination.
     */
    override fun close() {
        if (!equals(ForkJoinPool.commonPool())) {
            if (!isTerminated()) {
                shutdown()
                var interrupted = false
                while (true) {
                    try {
                        if (awaitTermination(1, TimeUnit.DAYS)) {
                            break
                        }
                    } catch (e: InterruptedException) {
                        // The first interrupt escalates to shutdownNow; waiting still continues
                        // after it.
                        if (!interrupted) {
                            shutdownNow()
                            interrupted = true
                        }
                    }
                }
                // Re-raises the swallowed interrupt so the caller can still see it.
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
            }
        }
    }
}
