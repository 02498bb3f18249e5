/*
 * Holds a named task factory, an optional listener, and an atomic state that starts at WAITING.
 * Equality and hashing use the three constructor values but not the state.
 */
package com.belrorix.camerakit.support.media.recording.internal

import java.util.concurrent.atomic.AtomicReference

/**
 * A single node of a task dependency graph.
 */
internal class TaskVertex(val name: String, val task: CompletableFactory, val listener: Scheduler?) {

    /**
     * AtomicReference lets the state be read and changed across threads without locking.
     */
    val state = AtomicReference(TaskState.WAITING)

    /**
     * Example: a vertex named encode prints as Vertex{encode}.
     */
    override fun toString() = buildString {
        append("Vertex{")
        append(name)
        append('}')
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaskVertex) return false
        if (name != other.name) return false
        if (task != other.task) return false
        if (listener != other.listener) return false
        return true
    }

    /**
     * Hashes the same three fields as equals, counting a null listener as 0, so equal vertices get
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + task.hashCode()
        result = 31 * result + (listener?.hashCode() ?: 0)
        return result
    }
}
