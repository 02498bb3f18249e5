/*
 * Coroutine body that hands an incoming intent to the UI's Wi-Fi state so it can connect an
 * accessory, logging a debug line first. It runs straight through with no suspension point, so any
 * delay before the connect comes from outside this class.
 */
package app.connection2;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;

import android.content.Intent;

import com.landenia.camo.connection.ui.ConnectionUi;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import timber.log.Timber;

public final class NewIntentCoroutine extends SuspendLambda implements ScopeCoroutine {
	public final Intent intent;
	public final ConnectionUi ui;

	public NewIntentCoroutine(ConnectionUi ui, Intent intent, Continuation completion) {
		super(2, completion);
		this.ui = ui;
		this.intent = intent;
	}

	@Override
	public final Continuation create(Object value, Continuation completion) {
		return new NewIntentCoroutine(this.ui, this.intent, completion);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		ResultKt.throwOnFailure(result);
		Timber.d("onNewIntent: calling connect after delay");
		// reading the static field initializes ConnectionUi
		int marker = ConnectionUi.staticMarker;
		// The intent is passed as received; this class neither reads nor checks it, so a null
		// intent reaches connectAccessory unchanged.
		this.ui.getWifiState().connectAccessory(this.intent);
		return Unit.INSTANCE;
	}

	@Override
	public final Object invoke(CoroutineScope scope, Continuation completion) {
		return ((NewIntentCoroutine)this.create(((CoroutineScope)scope), ((Continuation)completion))).invokeSuspend(Unit.INSTANCE);
	}
}
