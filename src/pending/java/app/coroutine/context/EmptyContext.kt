package app.coroutine.context

import java.io.Serializable

/**
 * A single shared instance that other code compares by identity (===).
 */
object EmptyContext : app.coroutine.context.CoroutineContext, Serializable {
    override fun <E : app.coroutine.context.Element> get(key: app.coroutine.context.Key2<E>): E? {
        return null
    }

    override fun <R> fold(initial: R, operation: (R, app.coroutine.context.Element) -> R): R =
        initial

    /**
     * Returns the argument itself, so adding to an empty context allocates nothing.
     */
    override fun plus(context: app.coroutine.context.CoroutineContext): app.coroutine.context.CoroutineContext =
        context

    override fun minusKey(key: app.coroutine.context.Key2<*>): app.coroutine.context.CoroutineContext =
        this

     override fun hashCode(): Int = 0

     override fun toString(): String = "EmptyCoroutineContext"
}
