/*
 * A scheduled thread pool that counts the commands passed to execute() and, as an AutoCloseable,
 * shuts down and waits for termination when closed. execute() wraps each command so that the
 * counter is decremented after the command runs, whether it returns or throws.
 */
package com.belrorix.camerakit.support.media.recording.internal

import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

class NamedScheduledExecutor(
    corePoolSize: Int,
    threadFactory: NamedThreadFactory,
    name: String
) : ScheduledThreadPoolExecutor(corePoolSize, threadFactory), ManagedExecutor, AutoCloseable {

    /**
     * Number of commands handed directly to execute() that have not yet finished; schedule() calls
     * are not counted.
     */
    private val activeTasks = AtomicLong(0)

    override fun execute(command: Runnable) {
        super.execute(Runnable { runAndDecrement(command, this) })
        activeTasks.getAndIncrement()
    }

    override fun beforeExecute(thread: Thread, runnable: Runnable) {
        super.beforeExecute(thread, runnable)
    }

    override fun afterExecute(runnable: Runnable, throwable: Throwable?) {
        super.afterExecute(runnable, throwable)
        val workScheduler = SchedulingExecutors.workScheduler
    }

    override fun close() {
        // Closing never shuts down the common pool.
        if ((this as ExecutorService) != ForkJoinPool.commonPool()) {
            var terminated = isTerminated
            if (!terminated) {
                shutdown()
                var interrupted = false
                while (!terminated) {
                    try {
                        // Waits in one-day slices until termination. The first interrupt triggers
                        // shutdownNow(), and the thread's interrupt status is restored once
                        // waiting ends.
                        terminated = awaitTermination(1, TimeUnit.DAYS)
                    } catch (ignore: InterruptedException) {
                        if (!interrupted) {
                            shutdownNow()
                            interrupted = true
                        }
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
            }
        }
    }

    private companion object {
        fun runAndDecrement(command: Runnable, executor: NamedScheduledExecutor) {
            try {
                command.run()
            } finally {
                executor.activeTasks.decrementAndGet()
            }
        }
    }

}
