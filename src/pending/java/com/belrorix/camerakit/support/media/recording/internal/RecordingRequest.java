/*
 * Describes a recording request by use case, calling feature and resource list, with an id
 * generated at construction. Equality and hashing depend on that id alone, so two requests with
 * identical fields are still unequal.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import java.util.List;

public final class RecordingRequest {
    public final String id;
    public final Feature caller;
    public final UsageType useCase;
    public final List resource;

    public RecordingRequest(final UsageType useCase,
                     final Feature caller,
                     final List resource,
                     final Clock clock) {
        this.id = Ids.newId().toString();
        this.useCase = useCase;
        this.caller = caller;
        this.resource = resource;
        // The clock is read only here, to log the time alongside the new id.
        NoOpLog.i(new Object[]{
                id,
                clock.now()});
    }

    public final String getId() {
        return id;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof RecordingRequest) {
            return ((RecordingRequest) obj).id.equals(id);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return id.hashCode();
    }

    @Override
    public final String toString() {
        return String.format("Request id: %s, use case: %s, caller: %s, resource: %s", id, useCase, caller, resource);
    }
}
