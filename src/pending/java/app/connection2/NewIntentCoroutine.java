package app.connection2;

import android.content.Intent;

import com.landenia.camo.connection.ui.ConnectionUi;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import timber.log.Timber;

/**
 * Passes the captured intent to the Wi-Fi state holder of ui.
 */
public final class NewIntentCoroutine extends C4.i_2 implements Function2 {
	public final Intent intent;
	public final ConnectionUi ui;

	/**
	 * The constructor takes ui before intent, the reverse of the field declaration order.
	 */
	public NewIntentCoroutine(ConnectionUi ui, Intent intent, Continuation completion) {
		this.ui = ui;
		this.intent = intent;
		super(completion);
	}

	@Override
	public final Continuation d(Continuation completion, Object value) {
		return new NewIntentCoroutine(this.ui, this.intent, completion);
	}

	@Override
	public final Object e(Object result) {
		x4.a_2.f(result);
		Timber.a.b("onNewIntent: calling connect after delay");
		// reading the static field initializes ConnectionUi
		int marker = ConnectionUi.staticMarker;
		// Uses the intent captured at creation. Every copy made by d shares the same ui and
		// intent.
		this.ui.getWifiState().onIntent(this.intent);
		return Unit.INSTANCE;
	}

	@Override
	public final Object invoke(Object scope, Object completion) {
		return ((NewIntentCoroutine)this.d(((Continuation)completion), ((CoroutineScope)scope))).e(Unit.INSTANCE);
	}
}
