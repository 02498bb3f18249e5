/*
 * Same label-driven coroutine as the controller loader, except that it collects the owner's state
 * events into a PrimaryAction built with 1. At label 0 it starts the collection and suspends at
 * label 1. A later resumption rethrows any failure or else throws UnknownEnumException.
 */
package app.ui2

import app.coroutine.SuspendLambda2
import app.coroutine.context.Continuation
import app.coroutine.core.CoroutineScope
import app.coroutine.intrinsics.CoroutineSingletons
import app.errors.UnknownEnumException
import app.runtime.Results
import app.runtime.UnitValue
import kotlin.jvm.functions.Function2

class SecondaryLoader(
    val owner: AudioComponent,
    completion: Continuation<Unit>?
) : SuspendLambda2(completion), Function2<CoroutineScope, Continuation<Unit>?, Any?> {
    /**
     * Tracks progress: 0 means not yet started and 1 means collecting.
     */
    var label : Int = 0

    override fun create(completion: Continuation<Unit>?, value: Any?): Continuation<Unit> {
        val cont = SecondaryLoader(owner, completion)
        return cont
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        when (this.label) {
            0 -> {
                Results.throwOnFailure(result)
                val events = owner
                    .state()
                    .events
                val action = PrimaryAction(owner, 1)
                // Set before collecting so that a resumption goes to the terminal branch instead
                // of starting a second collection.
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
        (create(completion, scope) as SecondaryLoader).invokeSuspend(UnitValue.INSTANCE)
        return CoroutineSingletons.COROUTINE_SUSPENDED
    }
}
