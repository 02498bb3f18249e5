/*
 * Coroutine body that puts the owner back into the disconnected state and then sends a
 * CloseAppEvent; it is the same state change as ClearStateCoroutine plus the close event.
 */
package app.connection2;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

public final class ResetStateCoroutine extends SuspendLambda implements ScopeCoroutine {
	public final CamoConnectionViewModel owner;

	public ResetStateCoroutine(CamoConnectionViewModel owner, Continuation completion) {
		super(2, completion);
		this.owner = owner;
	}

	@Override
	public final Continuation create(Object value, Continuation completion) {
		return new ResetStateCoroutine(this.owner, completion);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		ResultKt.throwOnFailure(result);
		CamoConnectionViewModel owner = this.owner;
		owner.getConnectionState().setValue(DisconnectedState.INSTANCE);
		// The event goes out after the state change, so by the time it is sent the state already
		// reads disconnected.
		owner.sendEvent(CloseAppEvent.INSTANCE);
		return Unit.INSTANCE;
	}

	@Override
	public final Object invoke(CoroutineScope scope, Continuation completion) {
		return ((ResetStateCoroutine)this.create(((CoroutineScope)scope), ((Continuation)completion))).invokeSuspend(Unit.INSTANCE);
	}
}
