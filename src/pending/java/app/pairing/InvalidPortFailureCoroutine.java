/*
 * Reports a connection attempt rejected for an invalid port. If a dialog is attached, it shows a
 * FAILED Data carrying GeneralError.INVALID_PORT with no exception message and no duration. The
 * dialog reference is then dropped, and invoke runs the body immediately through create.
 */
package app.pairing;

import dialogs.ConnectionDialog;

import android.content.Context;

import app.coroutine.SuspendLambda2;
import app.coroutine.context.Continuation;
import scope.CoroutineScope;

import com.landenia.camo.connection.network.requests.Data;
import com.landenia.camo.connection.network.requests.GeneralError;
import com.landenia.camo.connection.network.requests.Status;

import kotlin.jvm.functions.Function2;
import core.ResultKt;
import core.Unit;

/**
 * Resets the connection errors of a [PskWifiConnection] and shows the
 * connection-failed dialog for an invalid port, then clears the dialog.
 */
public final class InvalidPortFailureCoroutine extends SuspendLambda2 implements Function2 {

    public final PskWifiConnection owner;

    public InvalidPortFailureCoroutine(PskWifiConnection owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Continuation completion, Object coroutineScope) {
        return new InvalidPortFailureCoroutine(owner, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        PskWifiConnection owner = this.owner;
        // Both errors are reset before the Data is built, so the report says "not_started" instead
        // of values left over from an earlier attempt.
        owner.registrationError = "not_started";
        owner.connectionError = "not_started";

        if (owner.certBuilder != null) {
            ConnectionDialog dialog = owner.certBuilder;
            Context context = owner.context;
            String string = context.getString(2131820701);
            String string2 = context.getString(2131820808);
            // Uses the same title and argument as the general failure dialog, but a different
            // message format resource.
            String string3 = context.getString(2131820697, string2);
            Status status = Status.FAILED;
            String str = owner.registrationError;
            String str2 = owner.connectionError;
            // The duration is null because no connection was timed.
            Data data = new Data(status, null, str, str2, GeneralError.INVALID_PORT, null, null, null, 226);

            dialog.show(string, string3, true, data);
        }

        // Cleared even when no dialog was attached.
        owner.certBuilder = null;
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        CoroutineScope scope = (CoroutineScope) coroutineScope;
        InvalidPortFailureCoroutine upstream = (InvalidPortFailureCoroutine) create((Continuation) continuation, scope);
        Unit unit = Unit.INSTANCE;
        upstream.invokeSuspend(unit);
        return unit;
    }
}
