/*
 * Maps each RequestInput to a LensRequest bound to the stored repository, queues it on the
 * dispatcher's executor with the STANDARD option and a false flag, and returns whatever execute
 * produces.
 */
package com.belrorix.camerakit.internal;

public final class FlowTransformer implements ValueMapper {
    public final OptionalLensId repository;
    public final RequestDispatcher dispatcher;

    public FlowTransformer(RequestDispatcher dispatcher, OptionalLensId repository) {
        this.dispatcher = dispatcher;
        this.repository = repository;
    }

    @Override
    public final Object apply(Object obj) {
        RequestInput it = (RequestInput) obj;
        Intrinsics.checkNotNullParameter(it, "it");
        // The executor is read from the dispatcher on every call and is not cached.
        RequestExecutor executor = this.dispatcher.executor;
        LensRequest request = new LensRequest(it, this.repository);
        RequestOption option = RequestOption.STANDARD;
        return executor.execute(new QueuedRequest(request, option, false));
    }
}
