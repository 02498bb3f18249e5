package sources

import java.util.Collections
import java.util.WeakHashMap
import okio.Source

/**
 * Which session sources were closed on purpose. A closed okio [Source] cannot tell so itself, so
 * the connection marks it when it terminates and the packet reader stops before the next read.
 */
class SourceStates private constructor(private val source: Source) {
    val isClosed: Boolean get() = closed.containsKey(source)

    companion object {
        private val closed: MutableMap<Source, Boolean> = Collections.synchronizedMap(WeakHashMap())

        fun of(source: Source): SourceStates = SourceStates(source)

        fun markClosed(source: Source) {
            closed[source] = true
        }
    }
}
