/*
 * Two-argument suspend lambda base that takes its context from ContextContinuation. Its toString
 * renders the lambda's signature when there is no completion, and otherwise the continuation's own
 * text.
 */
package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class SuspendLambda2 : ContextContinuation, FunctionBase<Any?> {
    final override val arity: Int = 2


    constructor(completion: Continuation<Any?>?) : super(completion) {}

    final override fun toString(): String {
        return if (completion != null) super.toString() else Reflection.renderLambdaToString(this)
    }
}
