/*
 * Starts observing a lens target on the tracker when an emitter is attached: variant 0 observes
 * the applied state and any other value the removed state, both with the same tracker, target and
 * emitter.
 */
package com.belrorix.camerakit.internal;

public final class FlowAdapter implements s64 {
    public final LensStateTracker tracker;
    public final LensTarget target;
    public final int variant;

    public FlowAdapter(LensStateTracker tracker, LensTarget target, int variant) {
        this.variant = variant;
        this.tracker = tracker;
        this.target = target;
    }

    @Override
    public final void a(p44 emitter) {
        switch (this.variant) {
            case 0:
                LensStateTracker.observeApplied(this.tracker, this.target, emitter);
                return;
            default:
                LensStateTracker.observeRemoved(this.tracker, this.target, emitter);
                return;
        }
    }
}
