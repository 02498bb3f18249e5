/*
 * Runs the body once through invoke, which calls create and then invokeSuspend directly. The event
 * is sent only when retryCount is positive and a pairing callback is set; it uses the session's
 * errorCode, errorDetail and elapsed time, and goes out through the sender of the callback's host.
 * The session's state fields are then reset and its network resources released.
 */
package app.pairing;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;

import com.landenia.camo.connection.network.requests.ConnectionType;
import com.landenia.camo.connection.network.requests.Data;
import com.landenia.camo.connection.network.requests.EventType;
import com.landenia.camo.connection.network.requests.Status;

import java.net.ServerSocket;
import java.net.Socket;

import navigation.PairingNavigator;
import app.connection2.ScopeCoroutine;
import app.events.ConnectionEventSink;
import kotlin.ResultKt;
import kotlin.Unit;

/**
 * Tears down a [PskPairingSession]: reports a cancelled pairing if one was
 * active, then unregisters the Bonjour service, cancels the pairing job and
 * closes the sockets.
 */
public final class StopPairingCoroutine extends SuspendLambda implements ScopeCoroutine {

    public final PskPairingSession owner;

    public StopPairingCoroutine(PskPairingSession owner, Continuation completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object coroutineScope, Continuation completion) {
        return new StopPairingCoroutine(owner, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        PskPairingSession session = owner;

        // Both conditions must hold: retryCount 0 means no attempt is counted, and a null callback
        // leaves no host to send through.
        if (session.retryCount > 0 && session.pairingCallback != null) {
            PairingNavigator callback = session.pairingCallback;
            Status status = Status.CANCELLED;
            String errorCode = session.errorCode;
            String errorDetail = session.errorDetail;
            int currentTimeMillis = (int) (System.currentTimeMillis() - session.startTime);
            Integer duration = new Integer(currentTimeMillis);
            Data data = new Data(status, null, errorCode, errorDetail, null, null, duration, null);
            // The host is cast to ConnectionEventSink, so a host of any other type throws here,
            // before the reset below.
            ConnectionEventSink sender = (ConnectionEventSink)callback.getHost();
            sender.getSender().sendAppEvent(EventType.PAIRING_ENDED, data.copy(status, ConnectionType.CONNECTION_TYPE_WIRELESS, errorCode, errorDetail, null, null, duration, null));
        }

        // Reset before teardown, so a later run reports nothing until retryCount and the callback
        // are set again.
        session.pairingCallback = null;
        session.retryCount = 0;
        session.startTime = 0L;

        // Unregistering has its own try, so a service that is not registered does not skip the
        // rest. If a later step throws, the remaining ones are skipped and the exception is
        // dropped, so serverPort keeps its value.
        try {
            // Passes the listener stored on the session, the same object NsdManager was given at
            // registration.
            session.nsdManager.unregisterService(session.registrationListener);
        } catch (Exception unused) {
        }
        try {
            Job job = session.pairingJob;
            // The job may be null if pairing never launched; cancel(null) cancels it with the
            // default cause.
            if (job != null) job.cancel(null);
            Socket client_socket = session.clientSocket;
            // The client socket is closed before the server socket, and both are skipped when
            // null.
            if (client_socket != null) client_socket.close();
            ServerSocket serverSocket = session.serverSocket;
            if (serverSocket != null) serverSocket.close();
            session.serverPort = -1;
        } catch (Exception unused) {
        }

        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation continuation) {
        CoroutineScope scope = (CoroutineScope) coroutineScope;
        StopPairingCoroutine upstream = (StopPairingCoroutine) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        upstream.invokeSuspend(unit);
        return unit;
    }
}
