/*
 * Implements a coroutine context with no elements: every lookup returns null and `fold` returns
 * its initial value. `plus` returns the other context unchanged, and `minusKey` returns this
 * object.
 */
package app.coroutine.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key

object EmptyContext : CoroutineContext, Serializable {
    override fun <E : Element> get(key: Key<E>): E? {
        return null
    }

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        initial

    override fun plus(context: CoroutineContext): CoroutineContext =
        context

    override fun minusKey(key: Key<*>): CoroutineContext =
        this

     override fun hashCode(): Int = 0

     override fun toString(): String = "EmptyCoroutineContext"
}
