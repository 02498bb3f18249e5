/*
 * Forwards an EventKey and an EventExtra, with the stored EventContext, to a PlaybackListener
 * passed at invoke time. Kind 0 uses PlaybackEventRelay.dispatchKeyed and every other kind uses
 * announceKeyed. All fields are final, so repeated invokes send the same key and extra.
 */
package com.belrorix.camerakit.internal;

public final class KeyedCallback implements ListenerCall {

    public final EventExtra extra;

    public final int kind;
    public final EventKey key;
    public final EventContext source;

    public KeyedCallback(EventContext source, EventKey key, EventExtra extra, int kind) {
        this.kind = kind;
        this.source = source;
        this.key = key;
        this.extra = extra;
    }

    @Override // com.belrorix.camerakit.internal.ListenerCall
    public final void invoke(Object obj) {
        switch (kind) {
            case 0:
                EventExtra extraValue = this.extra;
                PlaybackEventRelay.dispatchKeyed(this.source, this.key, extraValue, (PlaybackListener) obj);
                return;
            default:
                EventExtra extraData = this.extra;
                PlaybackEventRelay.announceKeyed(this.source, this.key, extraData, (PlaybackListener) obj);
                return;
        }
    }
}
