/*
 * Keeps the completion's context, which is read through a getter that throws if no completion was
 * given. releaseIntercepted returns any intercepted continuation other than itself to the
 * context's ContinuationInterceptor, which must be present. It then sets the field to
 * CompletedContinuation.
 */
package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

// Continuation that takes its context from its completion and releases its intercepted continuation.
abstract class ContextContinuation(completion: Continuation<Any?>?) : BaseContinuation(completion) {
    val _context: CoroutineContext?

    final override val context: CoroutineContext
        get() = this._context!!

    @Transient
    var intercepted: Continuation<Any?>? = null

    init {
        this._context = if (completion != null) completion.context else null
    }

    final override fun releaseIntercepted() {
        val i = this.intercepted
        if (i != null && i !== this) {
            this._context!!.get(ContinuationInterceptor.Key)!!.releaseInterceptedContinuation(i)
        }
        this.intercepted = CompletedContinuation
    }
}
