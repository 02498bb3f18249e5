/*
 * Maps a session-initiated event to the shared observable's session state events, filtered by the
 * stored lens ID value, with each event mapped using the initiation time.
 */
package com.belrorix.camerakit.internal;

public final class SessionInitiatedTransformer implements ValueMapper {
    public final Observable observable;
    public final LensIdValue sessionTracker;

    public SessionInitiatedTransformer(Observable observable, LensIdValue sessionTracker) {
        this.observable = observable;
        this.sessionTracker = sessionTracker;
    }

    @Override
    public final Object apply(Object obj) {
        // An event of any other type throws ClassCastException here.
        SessionEvent initiated = (SessionInitiatedEvent) obj;
        Intrinsics.checkNotNullParameter(initiated, "initiated");
        long time = initiated.time();
        // The filter is built from the same tracker on every call.
        EventStream events = this.observable.ofType(SessionStateEvent.class).filter(new LensIdFilter(this.sessionTracker));
        return new ObservableWrapper(events).map(new StartTimeMapper(time));
    }
}
