/*
 * Implements a coroutine context as a chain of nodes leaning to the left. Each node holds one
 * element, and `left` holds everything beneath it; the chain ends in a plain element. `plus` folds
 * another context into this chain, and `minusKey` rebuilds only the nodes above the one it
 * removes. `get` searches from the outer node inwards. `equals` and `hashCode` depend only on
 * which elements are present, not on their order.
 */
package app.coroutine.context

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext

class CombinedContext(
    val element: Element,
    val left: CoroutineContext
) : CoroutineContext, java.io.Serializable {

    /**
     * Each incoming element first replaces any element with the same key, and the interceptor is
     * then lifted to the outer node. Example: with acc = [A, I] and B added, the result is
     * CombinedContext(I, CombinedContext(B, A)).
     */
    override operator fun plus(context: CoroutineContext): CoroutineContext = if 
        (context == EmptyCoroutineContext) 
        this
     else context.fold<CoroutineContext>(this) { acc, element ->
        val removed = acc.minusKey(element.key)
        if (removed === EmptyCoroutineContext) {
            element
        } else {
            val interceptor = removed[ContinuationInterceptor.Key]
            if (interceptor == null)
                app.coroutine.context.CombinedContext(element, removed)
            else {
                val left = removed.minusKey(ContinuationInterceptor.Key)
                if (left === EmptyCoroutineContext)
                    app.coroutine.context.CombinedContext(interceptor, element)
                else
                    app.coroutine.context.CombinedContext(
                        interceptor,
                        CombinedContext(element, left)
                    )
            }
        }
    }

    override fun minusKey(key: Key<*>): CoroutineContext {
        // If the key matches here, this node is dropped and `left` is returned unchanged.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // The identity check returns this same instance when the key was absent.
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    private fun size(): Int {
        var cur = this
        // Counting starts at 2 for this node plus the terminal element. For C←B←A, one more node
        // is found, so the result is 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    private fun contains(element: Element): Boolean =
        get(element.key) == element

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            // This assumes the innermost `left` is always an `Element`.
            cur = cur.left as? CombinedContext ?: return contains(cur.left as Element)
        }
    }

    /**
     * Two contexts are equal when they have the same size and every element of one is found in the
     * other, in any order.
     */
    override fun equals(other: Any?): Boolean =
        this === other || other is CombinedContext && other.size() == size() && other.containsAll(
            this
        )

    /**
     * The recursion sums every element's hash, so the result does not depend on order.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    /**
     * The left side is folded first, so the innermost element reaches `operation` first.
     */
    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

     /**
      * The lookup is a loop rather than recursion, so deep chains do not grow the stack.
      */
     override operator fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

     override fun toString(): String =
        "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"
}
