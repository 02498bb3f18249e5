/*
 * Coroutine body whose only action is to have the UI's view model send the camera init packet.
 * Like the other SuspendLambda bodies here, invoke creates a new instance through create and runs
 * invokeSuspend with Unit at once, and the body has no suspension point.
 */
package app.connection2;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;

import com.landenia.camo.connection.ui.ConnectionUi;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

public final class DisconnectCoroutine2 extends SuspendLambda implements ScopeCoroutine {
	public final ConnectionUi ui;

	public DisconnectCoroutine2(ConnectionUi ui, Continuation completion) {
		super(2, completion);
		this.ui = ui;
	}

	@Override
	public final Continuation create(Object value, Continuation completion) {
		return new DisconnectCoroutine2(this.ui, completion);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		ResultKt.throwOnFailure(result);
		// reading the static field initializes ConnectionUi
		int marker = ConnectionUi.staticMarker;
		this.ui.getViewModel().sendCameraInitPacket();
		return Unit.INSTANCE;
	}

	@Override
	public final Object invoke(CoroutineScope scope, Continuation completion) {
		// create ignores its value argument; only the completion is carried into the new instance.
		return ((DisconnectCoroutine2)this.create(((CoroutineScope)scope), ((Continuation)completion))).invokeSuspend(Unit.INSTANCE);
	}
}
