/*
 * When resumed, re-enters registerWifiConnection with null for all four arguments and itself as
 * the continuation, so that call must read its state from this object.
 */
package app.pairing;

import app.coroutine.ContextContinuation;

// Continuation state for PskWifiConnection.registerWifiConnection().
public final class ConnectionContinuation extends ContextContinuation {
    public final PskWifiConnection owner;
    public int stateLabel;
    public Object result;
    public int savedInt;

    public ConnectionContinuation(PskWifiConnection owner, ContextContinuation c) {
        super(c);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this call as a resumption rather than a first entry.
        this.stateLabel |= Integer.MIN_VALUE;
        return owner.registerWifiConnection(null, null, null, null, this);
    }
}
