package app.pairing;

import scope.CoroutineScope;

import app.coroutine.SuspendLambda2;
import app.coroutine.context.Continuation;

import navigation.PairingNavigator;
import kotlin.jvm.functions.Function2;
import core.ResultKt;
import core.Unit;

/**
 * Stores the given [PairingNavigator] as the pairing callback of a
 * [PskPairingSession].
 */
public final class SetPairingSessionCoroutine extends SuspendLambda2 implements Function2 {

    public final PskPairingSession owner;
    public final PairingNavigator session;

    public SetPairingSessionCoroutine(Continuation completion, PskPairingSession owner, PairingNavigator session) {
        super(completion);
        this.owner = owner;
        this.session = session;
    }

    @Override
    public final Continuation create(Continuation completion, Object coroutineScope) {
        return new SetPairingSessionCoroutine(completion, owner, session);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Overwrites any previous callback. A null navigator clears it, and StopPairingCoroutine
        // then skips its PAIRING_ENDED report.
        owner.pairingCallback = session;
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        CoroutineScope scope = (CoroutineScope) coroutineScope;
        // create builds a fresh instance on each call, so one lambda object can be invoked
        // repeatedly. The body then runs synchronously, and Unit is always returned.
        SetPairingSessionCoroutine upstream = (SetPairingSessionCoroutine) create((Continuation) continuation, scope);
        Unit unit = Unit.INSTANCE;
        upstream.invokeSuspend(unit);
        return unit;
    }
}
