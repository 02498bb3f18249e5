/*
 * Coroutine body that marks the owner's connection state as disconnected and does nothing else;
 * unlike ResetStateCoroutine it sends no event. invoke builds a fresh copy through create and runs
 * it at once with Unit as the start value.
 */
package app.connection2;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

public final class ClearStateCoroutine extends SuspendLambda implements ScopeCoroutine {
	public final CamoConnectionViewModel owner;

	public ClearStateCoroutine(CamoConnectionViewModel owner, Continuation completion) {
		super(2, completion);
		this.owner = owner;
	}

	@Override
	public final Continuation create(Object value, Continuation completion) {
		return new ClearStateCoroutine(this.owner, completion);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		// Rethrows if the coroutine was resumed with a failure, before the state is touched.
		ResultKt.throwOnFailure(result);
		this.owner.getConnectionState().setValue(DisconnectedState.INSTANCE);
		return Unit.INSTANCE;
	}

	@Override
	public final Object invoke(CoroutineScope scope, Continuation completion) {
		return ((ClearStateCoroutine)this.create(((CoroutineScope)scope), ((Continuation)completion))).invokeSuspend(Unit.INSTANCE);
	}
}
