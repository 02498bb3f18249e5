/*
 * Memoizes each KClass's JVM class name in a shared ConcurrentHashMap, filling an entry on first
 * lookup.
 */
package app.naming

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

val cache = ConcurrentHashMap<KClass<*>, String>()

val KClass<*>.className: String
    get() {
        var name = cache[this]
        if (name == null) {
            name = this.java.name
            cache[this] = name
        }
        return name
    }
