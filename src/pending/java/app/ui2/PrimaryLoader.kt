package app.ui2

import app.coroutine.SuspendLambda2
import app.coroutine.context.Continuation
import app.coroutine.core.CoroutineScope
import app.coroutine.intrinsics.CoroutineSingletons
import app.errors.UnknownEnumException
import app.runtime.Results
import app.runtime.UnitValue
import kotlin.jvm.functions.Function2

/**
 * Coroutine body that collects the owner's state events into PrimaryAction(owner, 0). It only ends
 * by cancellation or by an exception.
 */
class PrimaryLoader(
    val owner: AudioComponent,
    completion: Continuation<Unit>?
) : SuspendLambda2(completion), Function2<CoroutineScope, Continuation<Unit>?, Any?> {
    var label : Int = 0

    /**
     * Each launch gets its own instance so label starts at 0 for every run.
     */
    override fun create(completion: Continuation<Unit>?, value: Any?): Continuation<Unit> {
        val cont = PrimaryLoader(owner, completion)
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
                val action = PrimaryAction(owner, 0)
                // Set before collecting so a later resume enters branch 1.
                this.label = 1
                // The collection never completes normally
                events.collect(action, this)
                return suspended
            }
            1 -> {
                Results.throwOnFailure(result)
                // Resuming without failure means collection returned, which is treated as
                // impossible.
                throw UnknownEnumException(0)
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>?): Any? {
        (create(completion, scope) as PrimaryLoader).invokeSuspend(UnitValue.INSTANCE)
        return CoroutineSingletons.COROUTINE_SUSPENDED
    }
}
