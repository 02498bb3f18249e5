/*
 * Adapts three collaborators, fixed at construction, into a SubscribeAction. The subscribe method
 * hands them, with the incoming emitter, to SubscribeOnUtils.subscribeConditionally, which does
 * all the work.
 */
package com.belrorix.camerakit.internal;

public final class ConditionalSubscription implements SubscribeAction {

    public final ContextProvider contextProvider;
    public final LastModifiedSupplier contextSupplier;
    public final TaskScheduler scheduler;

    /**
     * Arguments arrive as supplier, scheduler, provider, which differs from the order subscribe
     * passes them on.
     */
    public ConditionalSubscription(LastModifiedSupplier lastModifiedSupplier, TaskScheduler scheduler, ContextProvider contextProvider) {
        this.contextSupplier = lastModifiedSupplier;
        this.contextProvider = contextProvider;
        this.scheduler = scheduler;
    }

    @Override // com.belrorix.camerakit.internal.SubscribeAction
    public final void subscribe(ResultEmitter t) {
        ContextProvider contextProvider = this.contextProvider;
        TaskScheduler scheduler = this.scheduler;
        SubscribeOnUtils.subscribeConditionally(this.contextSupplier, contextProvider, scheduler, t);
    }
}
