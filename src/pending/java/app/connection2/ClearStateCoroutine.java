package app.connection2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Only sets the connection state to disconnected. Unlike ResetStateCoroutine, it sends no close
 * event.
 */
public final class ClearStateCoroutine extends C4.i_2 implements Function2 {
	public final CamoConnectionViewModel owner;

	public ClearStateCoroutine(CamoConnectionViewModel owner, Continuation completion) {
		this.owner = owner;
		super(completion);
	}

	@Override
	public final Continuation d(Continuation completion, Object value) {
		return new ClearStateCoroutine(this.owner, completion);
	}

	@Override
	public final Object e(Object result) {
		x4.a_2.f(result);
		this.owner.connectionState.setState(DisconnectedState.INSTANCE);
		return Unit.INSTANCE;
	}

	@Override
	public final Object invoke(Object scope, Object completion) {
		// Builds a fresh instance bound to completion and runs its body immediately.
		return ((ClearStateCoroutine)this.d(((Continuation)completion), ((CoroutineScope)scope))).e(Unit.INSTANCE);
	}
}
