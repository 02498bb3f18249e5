/*
 * Wraps a unary function as a LiveData Observer, using a type tag to pick the cast applied to the
 * handler. onChanged hands each value to the handler. Through FunctionAdapter the handler is
 * exposed as the delegate, and equals and hashCode compare only that handler, so two wrappers
 * around the same handler count as the same observer.
 */
package app.ui2

import androidx.lifecycle.Observer
import app.functions.UnaryFunction
import app.screens.StateUpdateHandler
import kotlin.jvm.internal.FunctionAdapter

class ObserverWrapper : Observer<Any?>, FunctionAdapter {
    val type: Int
    val handler: Function<*>

    /**
     * Always tags the wrapper as type 2, so the callback must be a k_2 or this cast throws
     * ClassCastException.
     */
    constructor(callback: UnaryFunction) {
        type = 2
        handler = callback as kotlin.jvm.internal.k_2
    }

    constructor(callback: UnaryFunction, type: Int) {
        this.type = type
        handler = callback
    }

    /**
     * Any tag outside 0 to 2 is treated like type 1.
     */
    override val functionDelegate: UnaryFunction
        get() = when (type) {
            0 -> handler as ListUpdateHandler
            1 -> handler as StateUpdateHandler
            2 -> (handler as kotlin.jvm.internal.k_2) as UnaryFunction
            else -> handler as StateUpdateHandler
        }

    override fun onChanged(message: Any?) {
        when (type) {
            0 -> (handler as ListUpdateHandler).invoke(message)
            1 -> (handler as StateUpdateHandler).invoke(message)
            2 -> ((handler as kotlin.jvm.internal.k_2) as UnaryFunction).invoke(message)
            else -> (handler as StateUpdateHandler).invoke(message)
        }
    }

    /**
     * Matches any Observer that is also a FunctionAdapter with an equal delegate, so a new wrapper
     * around the registered handler is equal to the registered wrapper.
     */
    override fun equals(other: Any?): Boolean {
        when (type) {
            0 -> return (other is Observer<*>
                    && other is FunctionAdapter)
                    && (handler as ListUpdateHandler) == other.functionDelegate
            1 -> return (other is Observer<*>
                    && other is FunctionAdapter)
                    && (handler as StateUpdateHandler) == other.functionDelegate
            2 -> return (other is Observer<*>
                    && other is FunctionAdapter)
                    && (handler as kotlin.jvm.internal.k_2) == other.functionDelegate
            else -> return (other is Observer<*>
                    && other is FunctionAdapter)
                    && (handler as StateUpdateHandler) == other.functionDelegate
        }
    }

    /**
     * The hash comes from the handler alone, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        when (type) {
            0 -> return (handler as ListUpdateHandler).hashCode()
            1 -> return (handler as StateUpdateHandler).hashCode()
            2 -> return (handler as kotlin.jvm.internal.k_2).hashCode()
            else -> return (handler as StateUpdateHandler).hashCode()
        }
    }
}
