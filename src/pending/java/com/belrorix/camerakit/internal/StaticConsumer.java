/*
 * Stateless ItemConsumer that sends each item to a static callback chosen by kind: 0
 * RequestCallbacks.onRequest, 1 ObjectCallbacks.onObject, 2 ItemCallbacks.onItem, any other
 * UpdateCallbacks.onUpdate. Only kind 1 takes any object; the others cast first and fail on a
 * wrong type.
 */
package com.belrorix.camerakit.internal;

public final class StaticConsumer implements ItemConsumer {

    public final int kind;

    public StaticConsumer(int kind) {
        this.kind = kind;
    }

    @Override // com.belrorix.camerakit.internal.ItemConsumer
    public final void accept(Object obj) {
        switch (kind) {
            case 0:
                RequestCallbacks.onRequest((PendingRequest) obj);
                return;
            case 1:
                ObjectCallbacks.onObject(obj);
                return;
            case 2:
                ItemCallbacks.onItem((StreamItem) obj);
                return;
            default:
                UpdateCallbacks.onUpdate((UpdateEvent) obj);
                return;
        }
    }
}
