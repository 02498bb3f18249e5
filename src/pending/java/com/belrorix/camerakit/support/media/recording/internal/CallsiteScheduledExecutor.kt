/*
 * Adapts a TaskScheduler to ScheduledExecutorService so that tasks sent through execute and the
 * schedule methods are wrapped with a fixed callsite (and, for runnables, a priority) before they
 * reach the scheduler. The constructor's one argument is held under two types: executor serves
 * scheduling and the TaskExecutor cast, and delegate serves the lifecycle, submit and invoke
 * calls. A local shuttingDown flag, set by shutdown, makes execute drop new commands and drives
 * isShutdown, while termination state comes from the delegate. close shuts down and then blocks
 * until the delegate terminates.
 */
package com.belrorix.camerakit.support.media.recording.internal

import java.util.Collections
import java.util.concurrent.Callable
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

internal class CallsiteScheduledExecutor(
    delegate: TaskScheduler,
    private val callsite: Feature,
    private val priority: TaskPriority
) : ScheduledExecutorService, AutoCloseable {

    /**
     * Same object as delegate, typed as TaskScheduler; execute also casts it to TaskExecutor,
     * which throws ClassCastException if the scheduler is not of that type.
     */
    private val executor = delegate

    private val delegate: ScheduledExecutorService = delegate

    /**
     * Set once by markShutDown and never cleared; read by execute and isShutdown.
     */
    private val shuttingDown = AtomicBoolean()

    override fun close() {
        if (!equals(ForkJoinPool.commonPool())) {
            if (!isTerminated()) {
                shutdown()
                var interrupted = false
                // Waits in one-day slices until the delegate reports termination; the first
                // interrupt calls shutdownNow once, later interrupts are swallowed, and the loop
                // keeps waiting.
                while (true) {
                    try {
                        if (awaitTermination(1, TimeUnit.DAYS)) {
                            break
                        }
                    } catch (e: InterruptedException) {
                        if (!interrupted) {
                            shutdownNow()
                            interrupted = true
                        }
                    }
                }
                // Restores the interrupt status that catching InterruptedException cleared, so
                // callers can still see it.
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
            }
        }
    }

    override fun execute(command: Runnable) {
        // After shutdown, commands are dropped silently rather than rejected.
        if (shuttingDown.get()) return
        // A command that is already a CallsiteRunnable keeps its own callsite and priority instead
        // of being wrapped twice.
        val task = if (command is CallsiteRunnable) {
            command
        } else CallsiteRunnable(
            command,
            callsite,
            priority
        )
        (executor as TaskExecutor).execute(task)
    }

    /**
     * Unlike execute, the schedule methods do not check shuttingDown, so whether a task is
     * accepted depends only on the delegate's own state.
     */
    override fun schedule(
        command: Runnable,
        delay: Long,
        unit: TimeUnit
    ): ScheduledFuture<*> {
        val task = if (command is CallsiteRunnable) {
            command
        } else CallsiteRunnable(
            command,
            callsite,
            priority
        )
        return executor.schedule(
            task, delay, unit
        )
    }

    override fun <V : Any?> schedule(
        callable: Callable<V>,
        delay: Long,
        unit: TimeUnit
    ): ScheduledFuture<V> {
        // Callables are wrapped with the callsite only; CallsiteCallable takes no priority.
        val task = if (callable is CallsiteCallable<*>) {
            callable
        } else CallsiteCallable(
            callable,
            callsite
        )
        return executor.schedule(
            task, delay, unit
        )
    }

    override fun scheduleAtFixedRate(
        command: Runnable,
        initialDelay: Long,
        period: Long,
        unit: TimeUnit
    ): ScheduledFuture<*> {
        val task = if (command is CallsiteRunnable) {
            command
        } else CallsiteRunnable(
            command,
            callsite,
            priority
        )
        return executor.scheduleAtFixedRate(
            task,
            initialDelay, period, unit
        )
    }

    override fun scheduleWithFixedDelay(
        command: Runnable,
        initialDelay: Long,
        delay: Long,
        unit: TimeUnit
    ): ScheduledFuture<*> {
        val task = if (command is CallsiteRunnable) {
            command
        } else CallsiteRunnable(
            command,
            callsite,
            priority
        )
        return executor.scheduleWithFixedDelay(
            task,
            initialDelay, delay, unit
        )
    }

    override fun shutdown() {
        // Setting the flag first stops execute from accepting commands while the delegate may
        // still be running; the delegate is shut down only if it is not already.
        markShutDown()
        if (!executor.isShutdown) {
            executor.shutdown()
        }
    }

    override fun shutdownNow(): MutableList<Runnable> {
        return emptyTaskList()
    }

    override fun isShutdown(): Boolean {
        // Reports this wrapper's flag, which can be true while the delegate is still running;
        // isTerminated and awaitTermination ask the delegate instead.
        return shuttingDown.get()
    }

    override fun isTerminated(): Boolean {
        return delegate.isTerminated
    }

    override fun awaitTermination(
        timeout: Long,
        unit: TimeUnit
    ): Boolean {
        return delegate.awaitTermination(timeout, unit)
    }

    override fun <T : Any?> submit(task: Callable<T>?): Future<T?> {
        // The submit, invokeAll and invokeAny methods pass straight to the delegate, so their
        // tasks get no callsite wrapping and ignore shuttingDown.
        return delegate.submit(task)
    }

    override fun <T : Any?> submit(
        task: Runnable?,
        result: T?
    ): Future<T?> {
        return delegate.submit(task, result)
    }

    override fun submit(task: Runnable?): Future<*> {
        return delegate.submit(task)
    }

    override fun <T : Any?> invokeAll(tasks: MutableCollection<out Callable<T?>>?): MutableList<Future<T?>> {
        return delegate.invokeAll(tasks)
    }

    override fun <T : Any?> invokeAll(
        tasks: MutableCollection<out Callable<T?>>?,
        timeout: Long,
        unit: TimeUnit?
    ): MutableList<Future<T?>> {
        return delegate.invokeAll(tasks, timeout, unit)
    }

    override fun <T : Any?> invokeAny(tasks: MutableCollection<out Callable<T?>>?): T? {
        return delegate.invokeAny(tasks)
    }

    override fun <T : Any?> invokeAny(
        tasks: MutableCollection<out Callable<T?>>?,
        timeout: Long,
        unit: TimeUnit?
    ): T? {
        return delegate.invokeAny(tasks, timeout, unit)
    }

    fun markShutDown() {
        shuttingDown.set(true)
    }

    fun emptyTaskList(): MutableList<Runnable> {
        // Collections.emptyList is immutable, so a caller that adds to the returned list gets
        // UnsupportedOperationException.
        return Collections.emptyList()
    }

}
