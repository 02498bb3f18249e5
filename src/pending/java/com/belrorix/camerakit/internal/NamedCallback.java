/*
 * Forwards a String key and the stored EventContext to a PlaybackListener given at invoke time:
 * kind 0 calls PlaybackEventRelay.announceName and any other kind calls dispatchName. An object
 * that is not a PlaybackListener makes the cast fail.
 */
package com.belrorix.camerakit.internal;

public final class NamedCallback implements ListenerCall {

    public final String key;
    public final EventContext source;

    public final int kind;

    public NamedCallback(EventContext source, String key, int kind) {
        this.kind = kind;
        this.source = source;
        this.key = key;
    }

    @Override // com.belrorix.camerakit.internal.ListenerCall
    public final void invoke(Object obj) {
        switch (kind) {
            case 0:
                PlaybackEventRelay.announceName(this.source, this.key, (PlaybackListener) obj);
                return;
            default:
                PlaybackEventRelay.dispatchName(this.source, this.key, (PlaybackListener) obj);
                return;
        }
    }
}
