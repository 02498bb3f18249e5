/*
 * Delivers an index and an offset, together with the stored EventContext, to a PlaybackListener
 * that arrives at invoke time. Kind 0 uses PlaybackEventRelay.dispatchIndexed and kind 1 uses
 * dispatchOffset.
 */
package com.belrorix.camerakit.internal;

public final class IndexedCallback implements ListenerCall {

    public final int kind;
    public final int idx;
    public final long offset;
    public final EventContext source;

    public IndexedCallback(EventContext source, int idx, long offset) {
        this.kind = 0;
        this.source = source;
        this.idx = idx;
        this.offset = offset;
    }

    /**
     * Parameter order alone sets kind: (source, 3, 500L) builds kind 0 and calls dispatchIndexed,
     * while (source, 500L, 3) builds kind 1 and calls dispatchOffset.
     */
    public IndexedCallback(EventContext source, long offset, int idx) {
        this.kind = 1;
        this.source = source;
        this.offset = offset;
        this.idx = idx;
    }

    @Override // com.belrorix.camerakit.internal.ListenerCall
    public final void invoke(Object obj) {
        switch (this.kind) {
            case 0:
                long offsetValue = this.offset;
                PlaybackEventRelay.dispatchIndexed(this.source, this.idx, offsetValue, (PlaybackListener) obj);
                return;
            default:
                int index = this.idx;
                PlaybackEventRelay.dispatchOffset(this.source, this.offset, index, (PlaybackListener) obj);
                return;
        }
    }
}
