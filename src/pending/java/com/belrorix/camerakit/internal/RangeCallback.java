/*
 * Sends an index plus an offset and end, with the stored EventContext, to a PlaybackListener
 * passed at invoke time. Kind 0 uses PlaybackEventRelay.announceRange and any other kind uses
 * dispatchRange. Both receive the same arguments unchanged, so only the method differs.
 */
package com.belrorix.camerakit.internal;

public final class RangeCallback implements ListenerCall {

    public final long end;

    public final int kind;
    public final int idx;
    public final long offset;
    public final EventContext source;

    public RangeCallback(EventContext source, int idx, long offset, long end, int kind) {
        this.kind = kind;
        this.source = source;
        this.idx = idx;
        this.offset = offset;
        this.end = end;
    }

    @Override // com.belrorix.camerakit.internal.ListenerCall
    public final void invoke(Object obj) {
        switch (kind) {
            case 0:
                long rangeEnd = this.end;
                PlaybackEventRelay.announceRange(this.source, this.idx, this.offset, rangeEnd, (PlaybackListener) obj);
                return;
            default:
                long finalEnd = this.end;
                PlaybackEventRelay.dispatchRange(this.source, this.idx, this.offset, finalEnd, (PlaybackListener) obj);
                return;
        }
    }
}
