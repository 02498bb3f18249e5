/*
 * Thread-backed objects are started through startThreadSafely, so a start during runtime shutdown
 * is logged instead of thrown. Most create methods build a new object on each call;
 * createSingleTimerExecutor instead wraps the executor obtained from singleTimerHolder together
 * with a callsite from workScheduler. Initialization registers several providers through
 * DebugLog.lazyProvider. startLooperThread blocks its caller until the new thread publishes a
 * looper or stops being able to.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process
import android.util.Log
import io.sentry.android.core.x_2
import providers.DebugLog

/**
 * Creates the executors, handler threads and looper threads used for scheduling work.
 */
object SchedulingExecutors {
    init {
        Runtime.getRuntime().availableProcessors()
        LinkedHashMap<Any, Any>()
    }

    /**
     * Passed to each NetworkManagerThread that createTimedExecutor creates.
     */
    val baseTimeUs = 0L
    /**
     * Shared callsite provider; createSingleTimerExecutor takes its single_timer callsite.
     */
    val workScheduler = CallsiteProvider(SchedulingFeature.WORK_SCHEDULING)
    val lock = Any()

    init {
        DebugLog.lazyProvider(x_2(13))
        DebugLog.lazyProvider(x_2(14))
    }

    /**
     * Supplies the executor that createSingleTimerExecutor casts to ManagedExecutor; the cast
     * throws if the supplied object is not one.
     */
    val singleTimerHolder = DebugLog.lazyProvider(x_2(15))

    init {
        DebugLog.lazyProvider(x_2(16))
        DebugLog.lazyProvider(x_2(17))
        DebugLog.lazyProvider(x_2(18))
        DebugLog.lazyProvider(x_2(19))
        DebugLog.lazyProvider(x_2(20))
        DebugLog.lazyProvider(x_2(21))
    }

    /**
     * True only when the first dot-separated part of java.vm.version parses to an integer of at
     * least 2. For example, "2.1.0" gives true and "1.6.0" gives false. A missing, empty or
     * non-numeric value gives false, and only the non-numeric case is logged.
     */
    fun isModernVm(): Boolean {
        val vmVersion = System.getProperty("java.vm.version") ?: return false
        if (vmVersion.isEmpty()) {
            return false
        }
        val vmVersionParts = vmVersion.split('.')
        if (vmVersionParts.isEmpty()) {
            return false
        }
        return try {
            vmVersionParts[0].toInt() >= 2
        } catch (numberFormatException: NumberFormatException) {
            Log.e("SnapScheduling", "Failed to parse vm version from: $vmVersion", numberFormatException)
            false
        }
    }

    fun createAnrWatchdog(): Scheduler {
        return NonDeprecatedThreadLocal(
            NamedScheduledExecutor(
                1,
                NamedThreadFactory("anr_watchdog", 0),
                "anr_watchdog"
            )
        )
    }

    fun createTimedExecutor(): NetworkManagerThread {
        val thread = NetworkManagerThread(baseTimeUs)
        // The thread is started before it is returned, so the caller gets a running thread unless
        // the start was skipped during runtime shutdown.
        startThreadSafely(ThreadStarter(thread))
        return thread
    }

    fun createInflationExecutor(): NamedScheduledExecutor {
        return NamedScheduledExecutor(
            1,
            NamedThreadFactory("inflation", -1),
            "inflation"
        )
    }

    fun createScheduledExecutor(): NamedScheduledExecutor {
        return NamedScheduledExecutor(
            1,
            NamedThreadFactory(
                "scheduled",
                -3
            ),
            "scheduled"
        )
    }

    fun createQsHandler(): Handler {
        val handlerThread = HandlerThread("QSHand", Process.THREAD_PRIORITY_BACKGROUND)
        startThreadSafely(HandlerThreadStarter(handlerThread))
        // getLooper() waits until the started thread has created its looper, so the handler is
        // bound to that background thread.
        return Handler(handlerThread.looper)
    }

    fun createNetworkExecutor(): CountingThreadPool {
        return CountingThreadPool(
            NamedThreadFactory(
                "network",
                4
            )
        )
    }

    fun createSingleCpuExecutor(): NamedScheduledExecutor {
        return NamedScheduledExecutor(
            1,
            NamedThreadFactory("SINGLE_CPU", 10),
            "SINGLE_CPU"
        )
    }

    fun createLocationHandler(): Handler {
        val locationLooperThread = HandlerThread(
            "LocationHand",
            Process.THREAD_PRIORITY_BACKGROUND
        )
        // Started the same way as the QS handler thread, so a start during runtime shutdown is
        // only logged.
        startThreadSafely(HandlerThreadStarter(locationLooperThread))
        return Handler(locationLooperThread.looper)
    }

    fun createSingleTimerExecutor(): Scheduler {
        val scheduler = workScheduler.callsite("single_timer")
        // The object from the holder must be a ManagedExecutor; any other type throws
        // ClassCastException here.
        val anr = singleTimerHolder.get() as ManagedExecutor
        val options = SchedulingMode.DEFAULT
        return NonDeprecatedThreadLocal(
            CallsiteScheduledExecutor(
                anr,
                scheduler,
                options
            )
        )
    }

    /**
     * Runs [starter], only logging the error raised when a thread is started during runtime shutdown.
     */
    fun startThreadSafely(starter: () -> Unit) {
        try {
            starter.invoke()
        } catch (e: InternalError) {
            // Only this exact message is swallowed; any other InternalError propagates to the
            // caller.
            if ("Thread starting during runtime shutdown" == e.message) {
                Log.d("SnapScheduling", "Thread start encountered an exception during JVM shutdown", e)
            } else {
                throw e
            }
        }
    }

    /**
     * Starts a looper thread and blocks until its looper is available.
     */
    fun startLooperThread(name: String, priority: Int): Looper {
        val thread = LooperThread(name, priority)
        thread.start()
        val looper: Looper
        synchronized(thread.lock) {
            // wait() can return on a notify of thread.lock or spuriously, so the loop re-checks
            // all three conditions. An interrupt is re-flagged, and that ends the loop through the
            // isInterrupted check.
            while (thread.isAlive && !Thread.currentThread().isInterrupted && thread.looper == null) {
                try {
                    (thread.lock as java.lang.Object).wait()
                } catch (e: InterruptedException) {
                    Thread.currentThread().interrupt()
                }
            }
            // The !! throws if waiting ended without a looper, for example because the thread died
            // or the caller was interrupted first.
            looper = thread.looper!!
        }
        return looper
    }
}
