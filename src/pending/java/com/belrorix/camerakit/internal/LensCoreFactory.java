/*
 * Maps each LensCore to a new LensCoreSession built with the settings and resources of the one
 * LensComponent held here.
 */
package com.belrorix.camerakit.internal;

public final class LensCoreFactory implements Mapper {
    public final LensComponent lensComponent;

    public LensCoreFactory(LensComponent lensComponent) {
        this.lensComponent = lensComponent;
    }

    @Override
    public final Object create(Object from) {
        LensCore lensCore = (LensCore) from;
        Intrinsics.checkNotNullParameter(lensCore, "lensCore");
        LensComponent component = this.lensComponent;
        return new LensCoreSession(lensCore, component.settings, component.resources);
    }
}
