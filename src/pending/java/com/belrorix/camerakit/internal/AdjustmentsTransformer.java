/*
 * Holds what an adjustments stream needs and applies it to an upstream by composing the upstream
 * with an AdjustmentsMapper built from this transformer, so the mapper reads the observable,
 * dispatcher, repository and schedulers from these public fields.
 */
package com.belrorix.camerakit.internal;

public final class AdjustmentsTransformer implements UpstreamTransformer {
    public final Observable observable;

    public final ContextProvider dispatcher;

    public final LensAdjustmentsRepository adjustmentsRepository;

    public final NamedSchedulersImpl schedulers;

    public AdjustmentsTransformer(Observable observable, ContextProvider dispatcher, LensAdjustmentsRepository lensAdjustmentsRepository, NamedSchedulersImpl schedulers) {
        Intrinsics.d(lensAdjustmentsRepository, "lensAdjustmentsRepository");
        this.observable = observable;
        this.dispatcher = dispatcher;
        this.adjustmentsRepository = lensAdjustmentsRepository;
        this.schedulers = schedulers;
    }

    @Override
    public final StreamSource apply(ContextProvider upstream) {
        Intrinsics.d(upstream, "upstream");
        // Passing this lets the mapper share the fields.
        return upstream.compose(new AdjustmentsMapper(this));
    }
}
