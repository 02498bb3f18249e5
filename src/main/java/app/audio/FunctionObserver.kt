/*
 * Adapts a function from Any? to Any? into a LiveData Observer that hands each emitted value to
 * it. Every kind value behaves the same.
 */
package app.audio

import kotlin.Function
import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(@JvmField val callback: (Any?) -> Any?, @JvmField val kind: Int) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> =
        when (kind) {
            0 -> callback
            1 -> callback
            else -> callback
        }

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> callback.invoke(value)
            1 -> callback.invoke(value)
            else -> callback.invoke(value)
        }
    }

    override fun equals(other: Any?): Boolean {
        return when (kind) {
            // Another observer is equal when it is also a FunctionAdapter whose delegate equals
            // this callback. Two wrappers of one callback instance therefore match, and hashCode
            // follows the callback.
            0 -> if (other is Observer<*> && other is FunctionAdapter) callback.equals(other.functionDelegate) else false
            1 -> if (other is Observer<*> && other is FunctionAdapter) callback.equals(other.functionDelegate) else false
            else -> if (other is Observer<*> && other is FunctionAdapter) callback.equals(other.functionDelegate) else false
        }
    }

    override fun hashCode(): Int {
        return when (kind) {
            0 -> callback.hashCode()
            1 -> callback.hashCode()
            else -> callback.hashCode()
        }
    }
}
