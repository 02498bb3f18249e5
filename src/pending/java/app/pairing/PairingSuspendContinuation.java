/*
 * When resumed, stores the value it received, sets the sign bit of stateLabel to mark a
 * resumption, and calls runPairing with itself as the only argument.
 */
package app.pairing;

import app.coroutine.ContextContinuation;

// Continuation state for PskPairingSession.runPairing().
public final class PairingSuspendContinuation extends ContextContinuation {
    public final PskPairingSession owner;
    public int stateLabel;
    public Object result;

    public PairingSuspendContinuation(PskPairingSession owner, ContextContinuation c) {
        super(c);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateLabel |= Integer.MIN_VALUE;
        return owner.runPairing(this);
    }
}
