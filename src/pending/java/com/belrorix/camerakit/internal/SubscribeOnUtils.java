/*
 * Helpers for choosing the scheduler a subscription starts on. subscribeOnScheduler composes a
 * source with a DispatchingFunction built from the main-thread check and the scheduler.
 * createSubscribeOnWhen wraps an upstream in a ConditionalSubscribeSource. subscribeConditionally
 * reads shouldSubscribe at the moment of subscribing: true goes through
 * upstream.subscribeOn(scheduler), while false subscribes directly with no scheduler hop.
 */
package com.belrorix.camerakit.internal;

public abstract class SubscribeOnUtils {

    public static final ContextProvider subscribeOnScheduler(ContextProvUtils source, TaskScheduler scheduler) {
        MainThreadCheck mainThreadCheck = MainThreadCheck.instance;
        Intrinsics.checkNotNullParameter(scheduler, "scheduler");
        return source.compose(new DispatchingFunction(1, mainThreadCheck, scheduler));
    }

    public static final SubscribableSource createSubscribeOnWhen(LastModifiedSupplier shouldSubscribe, TaskScheduler scheduler, ContextProvider upstream) {
        Intrinsics.checkNotNullParameter(shouldSubscribe, "$shouldSubscribe");
        Intrinsics.checkNotNullParameter(scheduler, "$scheduler");
        Intrinsics.checkNotNullParameter(upstream, "upstream");
        return new ConditionalSubscribeSource(shouldSubscribe, scheduler, upstream);
    }

    public static final void subscribeConditionally(LastModifiedSupplier shouldSubscribe, ContextProvider upstream, TaskScheduler scheduler, EventObserver observer) {
        Intrinsics.checkNotNullParameter(shouldSubscribe, "$shouldSubscribe");
        Intrinsics.checkNotNullParameter(upstream, "$upstream");
        Intrinsics.checkNotNullParameter(scheduler, "$scheduler");
        Intrinsics.checkNotNullParameter(observer, "observer");
        // The supplier is read once for each call, so separate subscriptions can take different
        // branches.
        if (((Boolean) shouldSubscribe.get()).booleanValue()) {
            upstream.subscribeOn(scheduler).subscribe(observer);
        } else {
            upstream.subscribe(observer);
        }
    }
}
