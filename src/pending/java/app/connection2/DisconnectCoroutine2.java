package app.connection2;

import com.landenia.camo.connection.ui.ConnectionUi;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Sends the camera init packet through the view model of ui, and does nothing else.
 */
public final class DisconnectCoroutine2 extends C4.i_2 implements Function2 {
	public final ConnectionUi ui;

	public DisconnectCoroutine2(ConnectionUi ui, Continuation completion) {
		this.ui = ui;
		super(completion);
	}

	@Override
	public final Continuation d(Continuation completion, Object value) {
		return new DisconnectCoroutine2(this.ui, completion);
	}

	@Override
	public final Object e(Object result) {
		x4.a_2.f(result);
		// reading the static field initializes ConnectionUi
		int marker = ConnectionUi.staticMarker;
		// The view model is looked up when the body runs, not when the coroutine is created.
		this.ui.getViewModel().sendCameraInitPacket();
		return Unit.INSTANCE;
	}

	@Override
	public final Object invoke(Object scope, Object completion) {
		// Builds a fresh instance bound to completion and runs its body at once, with Unit as the
		// result.
		return ((DisconnectCoroutine2)this.d(((Continuation)completion), ((CoroutineScope)scope))).e(Unit.INSTANCE);
	}
}
