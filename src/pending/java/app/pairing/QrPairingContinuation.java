/*
 * When resumed, stores the result, sets the sign bit of stateLabel and calls startPairingSession
 * with null, null, null, false and itself, so the fields here, not those arguments, carry the
 * values across suspension.
 */
package app.pairing;

import app.coroutine.ContextContinuation;

import com.landenia.camo.connection.entity.QrPskPairingEntity;

import navigation.PairingNavigator;

// Continuation state for PskPairingSession.startPairingSession(); keeps the
// entity, pairing key, navigator and connected flag across suspend points.
public final class QrPairingContinuation extends ContextContinuation {
    public final PskPairingSession owner;
    public int stateLabel;
    public Object result;
    /**
     * Holds the flag across suspension; the false argument passed on resume does not reflect it.
     */
    public boolean connected;
    public QrPskPairingEntity entity;
    public String pairingKey;
    public PairingNavigator session;

    public QrPairingContinuation(PskPairingSession owner, ContextContinuation c) {
        super(c);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateLabel |= Integer.MIN_VALUE;
        return owner.startPairingSession(null, null, null, false, this);
    }
}
