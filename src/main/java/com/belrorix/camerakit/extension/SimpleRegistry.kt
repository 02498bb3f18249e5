package com.belrorix.camerakit.extension

import com.belrorix.camerakit.internal.RegistryEntry
import java.io.Closeable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class SimpleRegistry : Extension.Registry {

    private val entries = ConcurrentHashMap<String, RegistryEntry>()

    /**
     * With no entry for identifier, the extendable comes back unchanged in a plain point.
     */
    override fun <T : Any> extend(
        extendable: T,
        identifier: String,
        transformer: Extension.Transformer<T>?
    ): Extension.Point<T> = entries[identifier]?.run {
        // Make the system resilient to races involving concurrent instances of the extend+extend,
        // extend+register and extend+unregister operations.
        lock.withLock {
            // Extensions run in registration order, each extending the previous value. With A then
            // B registered, B extends what A returned.
            extensions.fold(
                initial = Extension.Point.just(extendable),
                operation = { point, extension ->
                    extension as Extension<T>
                    val childPoint = extension.extend(
                        transformer?.invoke(point.value, extension)
                            ?.apply { if (this is Closeable) observers.add(CloseOnMatchAction(extension, this)) }
                            ?: point.value
                    )
                    // The reference to the child point is shared with its removal action
                    val reference = AtomicReference(childPoint)
                    observers.add(ExtensionRemovalAction(extension, reference))
                    ChainedPoint(childPoint, point, reference)
                }
            )
        }
    } ?: Extension.Point.just(extendable)

    override fun <T> register(extension: Extension<T>, identifier: String): Closeable {
        // ConcurrentMap.getOrPut uses putIfAbsent, so concurrent registers share one entry.
        do {
            val entry = entries.getOrPut(key = identifier) { RegistryEntry(ReentrantLock(), ArrayList(), ArrayList()) }
            // An entry dropped from the map by a concurrent unregister is not written to
            val added = entry.lock.withLock {
                (entries[identifier] === entry).also { if (it) entry.extensions.add(extension) }
            }
        } while (!added)
        // An extension registered twice needs two closes, because each close removes one
        // occurrence.
        return Closeable { unregister(identifier, extension) }
    }

    private fun unregister(
        identifier: String,
        extension: Extension<*>
    ) {
        // Make action thread-safe and avoid unexpected "holes" in extensions list
        // caused by concurrent extend and unregister actions
        val actions = entries[identifier]?.run {
            lock.withLock {
                // Observers run only if the extension was still listed, so a repeated close does
                // nothing.
                if (extensions.remove(extension)) {
                    observers.toList()
                } else {
                    emptyList<(Extension<*>) -> Any?>()
                }.also {
                    if (extensions.isEmpty()) {
                        // Allow to gc keys of empty lists
                        entries.remove(identifier, this)
                    }
                }
            }
        } ?: emptyList<(Extension<*>) -> Any?>()
        // Listeners run outside the lock, and each is given the removed extension.
        actions.forEach { it(extension) }
    }
}
