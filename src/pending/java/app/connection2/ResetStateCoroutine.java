package app.connection2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Marks the connection disconnected and then sends CloseAppEvent.
 */
public final class ResetStateCoroutine extends C4.i_2 implements Function2 {
	public final CamoConnectionViewModel owner;

	public ResetStateCoroutine(CamoConnectionViewModel owner, Continuation completion) {
		this.owner = owner;
		super(completion);
	}

	@Override
	public final Continuation d(Continuation completion, Object value) {
		return new ResetStateCoroutine(this.owner, completion);
	}

	@Override
	public final Object e(Object result) {
		x4.a_2.f(result);
		CamoConnectionViewModel owner = this.owner;
		// The state is set before the event is sent, so handlers of CloseAppEvent can already find
		// DisconnectedState.
		owner.connectionState.setState(DisconnectedState.INSTANCE);
		owner.sendEvent(CloseAppEvent.INSTANCE);
		return Unit.INSTANCE;
	}

	@Override
	public final Object invoke(Object scope, Object completion) {
		return ((ResetStateCoroutine)this.d(((Continuation)completion), ((CoroutineScope)scope))).e(Unit.INSTANCE);
	}
}
