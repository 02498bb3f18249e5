package registry

import app.lazy.Provider2
import com.bumptech.glide.d_2

class HandlerRegistry {
    val handlers = HashMap<String, Provider2>()

    val reserved: MutableSet<String> = HashSet()

    val keys: MutableSet<String> = HashSet()

    /**
     * Stores [handler] under [mapping]. An existing mapping is an error unless [force] is set.
     */
    fun register(mapping: String, handler: Provider2, force: Boolean = false) {
        // Duplicate keys go to d_2.C first; the new handler then replaces the old one.
        if (!force && handlers.containsKey(mapping)) {
            d_2.C(handler, mapping)
        }
        handlers[mapping] = handler
    }
}
