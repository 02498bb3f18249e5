/*
 * Assigns the navigator to the session's pairingCallback. StopPairingCoroutine later needs this
 * field set before it sends a cancel event, and it clears the field afterwards.
 */
package app.pairing;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;

import navigation.PairingNavigator;
import app.connection2.ScopeCoroutine;
import kotlin.ResultKt;
import kotlin.Unit;

/**
 * Stores the given [PairingNavigator] as the pairing callback of a
 * [PskPairingSession].
 */
public final class SetPairingSessionCoroutine extends SuspendLambda implements ScopeCoroutine {

    public final PskPairingSession owner;
    public final PairingNavigator session;

    /**
     * Unlike the other coroutines here, completion comes first; create passes the arguments in
     * this same order.
     */
    public SetPairingSessionCoroutine(Continuation completion, PskPairingSession owner, PairingNavigator session) {
        super(2, completion);
        this.owner = owner;
        this.session = session;
    }

    @Override
    public final Continuation create(Object coroutineScope, Continuation completion) {
        return new SetPairingSessionCoroutine(completion, owner, session);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The assignment replaces any earlier callback without notifying it.
        owner.pairingCallback = session;
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation continuation) {
        CoroutineScope scope = (CoroutineScope) coroutineScope;
        SetPairingSessionCoroutine upstream = (SetPairingSessionCoroutine) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        upstream.invokeSuspend(unit);
        return unit;
    }
}
