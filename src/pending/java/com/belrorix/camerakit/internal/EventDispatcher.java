/*
 * When a is called, hands the emitter to one of two subscription helpers for the same
 * MediaInputConnector: MediaInputEvents.subscribe for tag 0, and
 * MediaInputConnector.subscribeToInput for any other tag.
 */
package com.belrorix.camerakit.internal;

public final class EventDispatcher implements s64 {
    public final MediaInputConnector target;
    public final int tag;

    public EventDispatcher(MediaInputConnector target, int tag) {
        this.tag = tag;
        this.target = target;
    }

    @Override
    public final void a(p44 emitter) throws InterruptedException {
        switch (tag) {
            case 0:
                MediaInputEvents.subscribe(target, emitter);
                break;
            default:
                MediaInputConnector.subscribeToInput(target, emitter);
                break;
        }
    }
}
