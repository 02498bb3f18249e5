/*
 * Carries one int to a PlaybackListener through PlaybackEventRelay, with kind choosing the method:
 * 0 announceInt, 1 reportInt, 2 dispatchInt, anything else signalInt. The listener arrives only at
 * invoke time, so one instance can be invoked on many listeners, each getting the same
 * EventContext and value.
 */
package com.belrorix.camerakit.internal;

public final class IntCallback implements ListenerCall {

    public final int kind;
    public final EventContext source;
    public final int value;

    public IntCallback(EventContext source, int value, int kind) {
        this.kind = kind;
        this.source = source;
        this.value = value;
    }

    @Override // com.belrorix.camerakit.internal.ListenerCall
    public final void invoke(Object obj) {
        switch (kind) {
            case 0:
                int announced = this.value;
                PlaybackEventRelay.announceInt(this.source, announced, (PlaybackListener) obj);
                return;
            case 1:
                int reported = this.value;
                PlaybackEventRelay.reportInt(this.source, reported, (PlaybackListener) obj);
                return;
            case 2:
                int dispatched = this.value;
                PlaybackEventRelay.dispatchInt(this.source, dispatched, (PlaybackListener) obj);
                return;
            default:
                int signalled = this.value;
                PlaybackEventRelay.signalInt(this.source, signalled, (PlaybackListener) obj);
                return;
        }
    }
}
