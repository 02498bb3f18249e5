/*
 * For each LensCore, derives a stream of lens states handled by that core.
 */
package com.belrorix.camerakit.internal;

public final class LensCoreMapper implements Function {
    public final LensCoreBinding source;

    public LensCoreMapper(LensCoreBinding binding) {
        this.source = binding;
    }

    @Override
    public final Object apply(Object obj) {
        LensCore lensCore = (LensCore) obj;
        Checks.checkParameterNotNull(lensCore, "lensCore");
        LensCoreBinding binding = this.source;
        // distinctUntilChanged skips repeated states. Each switchMap drops the previous inner
        // stream when a new value arrives, so only the latest state stays attached to the core.
        return ((Observable) binding.owner.lensStates.getValue()).map(new ToStateMapper(binding)).distinctUntilChanged().switchMap(new LensCoreAttacher(lensCore)).switchMap(StateUnwrapper.INSTANCE);
    }
}
