/*
 * Coroutine body, written as a label-driven state machine, that collects the events of the
 * controller's secondary ConnectionViewModel into a KeysetManager built with 8. At label 0 it
 * starts the collection, moves to label 1 and suspends. If it is resumed at label 1, it rethrows
 * any failure or else throws UnknownEnumException, because collection is not expected to return.
 */
package app.ui2

import app.camera.pipeline.KeysetManager
import app.connection.ConnectionViewModel
import app.control.ConnectionController
import app.coroutine.SuspendLambda2
import app.coroutine.context.Continuation
import app.coroutine.core.CoroutineScope
import app.coroutine.intrinsics.CoroutineSingletons
import app.errors.UnknownEnumException
import app.runtime.Results
import app.runtime.UnitValue
import kotlin.jvm.functions.Function2

class ObserverLoader(
    val host: ConnectionController,
    completion: Continuation<Unit>?
) : SuspendLambda2(completion), Function2<CoroutineScope, Continuation<Unit>?, Any?> {
    /**
     * 0 before starting and 1 once collection has begun; any other value is rejected in
     * invokeSuspend.
     */
    var label : Int = 0

    override fun create(completion: Continuation<Unit>?, value: Any?): Continuation<Unit> {
        val cont = ObserverLoader(host, completion)
        return cont
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        when (this.label) {
            0 -> {
                Results.throwOnFailure(result)
                val events = (host.secondary as ConnectionViewModel)
                    .events
                val action = KeysetManager(host, 8)
                // The label is advanced before collecting so that any resumption enters the branch
                // for label 1.
                this.label = 1
                // The collection never completes normally
                events.collect(action, this)
                return suspended
            }
            1 -> {
                Results.throwOnFailure(result)
                throw UnknownEnumException(0)
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>?): Any? {
        (create(completion, scope) as ObserverLoader).invokeSuspend(UnitValue.INSTANCE)
        return CoroutineSingletons.COROUTINE_SUSPENDED
    }
}
