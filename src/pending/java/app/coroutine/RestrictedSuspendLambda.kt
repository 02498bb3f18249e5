/*
 * Base for coroutine lambdas whose context is fixed to EmptyCoroutineContext. The constructor
 * stores the arity and throws IllegalArgumentException when a non-null completion has any other
 * context. A null completion is accepted, and toString then renders the lambda signature instead
 * of the continuation.
 */
package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class RestrictedSuspendLambda : BaseContinuation, FunctionBase<Any?> {
    final override val arity: Int

    final override val context: CoroutineContext
        get() = EmptyCoroutineContext

    constructor(arity: Int, completion: Continuation<Any?>?) : super(completion) {
        this.arity = arity
        if (completion != null && completion.context !== EmptyCoroutineContext) {
            throw IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext".toString())
        }
    }

    final override fun toString(): String {
        return if (completion != null) super.toString() else Reflection.renderLambdaToString(this)
    }
}
