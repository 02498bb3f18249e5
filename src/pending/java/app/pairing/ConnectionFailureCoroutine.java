/*
 * Reports a failed wireless connection by showing a FAILED Data in the owner's ConnectionDialog,
 * titled and worded from string resources. The Data carries the owner's registration and
 * connection errors, the given GeneralError, the exception's message and the elapsed time. invoke
 * runs the body at once through create.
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
 * Shows the connection-failed dialog of a [PskWifiConnection] with the
 * current registration / connection errors, the given error and the
 * exception message, then clears the dialog.
 */
public final class ConnectionFailureCoroutine extends SuspendLambda2 implements Function2 {

    public final PskWifiConnection owner;
    public final GeneralError error;
    public final Exception exception;

    public ConnectionFailureCoroutine(PskWifiConnection owner, GeneralError error, Exception exception, Continuation completion) {
        super(completion);
        this.owner = owner;
        this.error = error;
        this.exception = exception;
    }

    @Override
    public final Continuation create(Continuation completion, Object coroutineScope) {
        return new ConnectionFailureCoroutine(owner, error, exception, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        PskWifiConnection owner = this.owner;

        // With no dialog nothing is shown, but the reference is still cleared below.
        if (owner.certBuilder != null) {
            ConnectionDialog dialog = owner.certBuilder;
            Context context = owner.context;
            String string = context.getString(2131820701);
            String string2 = context.getString(2131820808);
            // The message is a format resource filled with the second string as its argument.
            String string3 = context.getString(2131820771, string2);
            Status status = Status.FAILED;
            String str = owner.registrationError;
            String str2 = owner.connectionError;
            // A null message is passed on unchanged into the Data.
            String message = exception.getMessage();
            // The duration is 0 when no start time was recorded; for example, connectionStartTime
            // 0 gives 0 rather than the full current epoch milliseconds.
            int currentTimeMillis = owner.connectionStartTime > 0L ? (int) (System.currentTimeMillis() - owner.connectionStartTime) : 0;

            Data data = new Data(status, null, str, str2, error, message, new Integer(currentTimeMillis), null, 130);

            dialog.show(string, string3, true, data);
        }

        // Cleared unconditionally, so one failure shows at most one dialog.
        owner.certBuilder = null;
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        CoroutineScope scope = (CoroutineScope) coroutineScope;
        ConnectionFailureCoroutine upstream = (ConnectionFailureCoroutine) create((Continuation) continuation, scope);
        Unit unit = Unit.INSTANCE;
        upstream.invokeSuspend(unit);
        return unit;
    }
}
