/*
 * Routes each item to one EventHandler through a handle overload chosen by kind: 0
 * ActivationEvent, 1 SessionEvent, 2 UpdateEvent, 3 StatusEvent, 4 FrameEvent, any other
 * ResultEvent. The cast fixes the overload at compile time, so kind must match the item actually
 * delivered or the cast throws ClassCastException.
 */
package com.belrorix.camerakit.internal;

public final class TargetConsumer implements ItemConsumer {

    public final int kind;
    public final EventHandler target;

    public TargetConsumer(EventHandler target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // com.belrorix.camerakit.internal.ItemConsumer
    public final void accept(Object obj) {
        switch (kind) {
            case 0:
                this.target.handle((ActivationEvent) obj);
                return;
            case 1:
                this.target.handle((SessionEvent) obj);
                return;
            case 2:
                this.target.handle((UpdateEvent) obj);
                return;
            case 3:
                this.target.handle((StatusEvent) obj);
                return;
            case 4:
                this.target.handle((FrameEvent) obj);
                return;
            default:
                this.target.handle((ResultEvent) obj);
                return;
        }
    }
}
