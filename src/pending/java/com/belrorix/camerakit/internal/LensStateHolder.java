/*
 * Keeps a lens core's resource state in a relay and a session tracker that is built on first
 * request. The constructor hands the core's disposables a release callback and an event
 * subscription served by LensCoreEventConsumer.
 */
package com.belrorix.camerakit.internal;

public final class LensStateHolder implements SessionTrackerOwner {
    public final LensCore lensCore;
    public final CoreResourceManager resourceManager;
    public final StateRelay stateRelay;
    public final Object lazyState$delegate;

    public LensStateHolder(LensCore lensCore, CoreResourceManager coreResourceManager, RectFactory rectFactory) {
        this.lensCore = lensCore;
        this.resourceManager = coreResourceManager;
        this.stateRelay = new StateRelay();
        CallbackDisposable releaseOnDispose = Disposable.a(() -> onLensCoreDisposed(this));
        lensCore.disposables.b(releaseOnDispose);
        Disposable eventSubscription = lensCore.eventSource.c().b(LensCoreEvent.class).a(new LensCoreEventConsumer(this), ConsumerDefaults.ON_ERROR_MISSING, ConsumerDefaults.EMPTY_ACTION);
        lensCore.disposables.b(eventSubscription);
        // PUBLICATION mode lets threads run the initializer concurrently, but only the first
        // result is kept.
        this.lazyState$delegate = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new SessionTrackerInitializer(this));
    }

    /**
     * RELEASED is the only state this class itself pushes into the relay.
     */
    public static final void onLensCoreDisposed(LensStateHolder this$0) {
        this$0.stateRelay.accept(CoreResourceState.RELEASED);
    }

    @Override
    public final SessionTracker getSessionTracker() {
        // The first call runs SessionTrackerInitializer; later calls return the same tracker.
        return (SessionTracker) ((Lazy) this.lazyState$delegate).getValue();
    }
}
