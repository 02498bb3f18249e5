/*
 * Sends a CONNECTION_ENDED app event with SUCCEEDED status and the wireless connection type
 * through the dialog's view model. The event carries the owner's registration and connection error
 * strings and the milliseconds elapsed since connectionStartTime. invoke builds a fresh instance
 * through create and runs invokeSuspend at once with Unit.
 */
package app.pairing;

import dialogs.ConnectionDialog;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

import com.landenia.camo.connection.network.requests.ConnectionType;
import com.landenia.camo.connection.network.requests.Data;
import com.landenia.camo.connection.network.requests.EventType;
import com.landenia.camo.connection.network.requests.Status;
import com.landenia.camo.connection.ui.ConnectionUi;

import app.connection2.ScopeCoroutine;
import kotlin.ResultKt;
import kotlin.Unit;

/**
 * Reports a successful wireless connection of a [PskWifiConnection] with its
 * duration, then clears the dialog.
 */
public final class ConnectionSuccessCoroutine extends SuspendLambda implements ScopeCoroutine {

    public final PskWifiConnection owner;

    public ConnectionSuccessCoroutine(PskWifiConnection owner, Continuation completion) {
        // 2 is the lambda's arity: the scope and the continuation.
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object coroutineScope, Continuation completion) {
        return new ConnectionSuccessCoroutine(owner, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        PskWifiConnection owner = this.owner;

        // With no dialog nothing is sent, but the reference is still cleared below.
        if (owner.certBuilder != null) {
            ConnectionDialog dialog = owner.certBuilder;
            Status status = Status.SUCCEEDED;
            String str = owner.registrationError;
            String str2 = owner.connectionError;
            // The elapsed time is cast to int, which holds up to Integer.MAX_VALUE ms, about 24.8
            // days.
            int currentTimeMillis = (int) (System.currentTimeMillis() - owner.connectionStartTime);
            // The Data is built first and then copied with the connection type filled in; the copy
            // reuses the same duration.
            Data data = new Data(status, null, str, str2, null, null, new Integer(currentTimeMillis), null);

            ((ConnectionUi) dialog.getUi()).getViewModel().sendAppEvent(EventType.CONNECTION_ENDED, data.copy(status, ConnectionType.CONNECTION_TYPE_WIRELESS, str, str2, null, null, data.getDuration(), null));
        }

        // Cleared unconditionally, so a second run finds no dialog and sends nothing.
        owner.certBuilder = null;
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation continuation) {
        CoroutineScope scope = (CoroutineScope) coroutineScope;
        ConnectionSuccessCoroutine upstream = (ConnectionSuccessCoroutine) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        upstream.invokeSuspend(unit);
        return unit;
    }
}
