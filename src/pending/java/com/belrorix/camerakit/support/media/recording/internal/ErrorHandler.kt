/*
 * Handles a task failure by moving its vertex from PENDING to WAITING under the session lock and
 * emitting the error through the observer only when that move succeeds.
 */
package com.belrorix.camerakit.support.media.recording.internal

import java.util.Objects

internal class ErrorHandler(
    private val session: DagMachine,
    private val state: TaskVertex,
    private val reporter: TaskObserver
) : ValueConsumer<Throwable> {

    /**
     * Moves the task from [Status.PENDING] to [Status.WAITING] and emits [error]; a task in
     * another status keeps it.
     */
    override fun accept(error: Throwable) {
        val target = Status.WAITING
        val action = ErrorEmitAction(reporter, error)
        synchronized(session.lock) {
            val status = state.status
            val expected = Status.PENDING
            var moved = false
            // Retries the compare-and-set only while the status still reads PENDING, so a spurious
            // failure is retried and a change by another writer ends the loop.
            while (true) {
                if (status.compareAndSet(expected, target)) {
                    moved = true
                    break
                }
                if (status.get() != expected) {
                    break
                }
            }
            if (moved) {
                action.invoke()
            } else {
                Objects.toString(state.status.get())
                y4.g.I0(session.graph.names) as String
            }
        }
    }
}
