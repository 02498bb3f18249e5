/*
 * Subscribes a single with a success callback through an AutoReleaseObserver held in a disposable
 * group, using the default error handler and an empty action.
 */
package com.belrorix.camerakit.internal;

import java.util.Objects;

public abstract class SingleHelper {
    public static void subscribeSuccess(AsyncSource single, ConfigState group, SuccessCallback onSuccess) {
        EmptyAction emptyAction = EmptyAction.INSTANCE;
        Objects.requireNonNull(onSuccess, "onSuccess is null");
        AutoReleaseObserver observer = new AutoReleaseObserver(group, DefaultHandlers.ON_ERROR, emptyAction, onSuccess);
        // Added to the group before subscribing, so the group owns the observer before any
        // callback runs.
        group.add(observer);
        single.subscribe(observer);
    }
}
