/*
 * Supplies the camera use case. If g holds a non-null instance, that instance is returned.
 * Otherwise an ev3 is assembled from the lens component, the repository and the providers. All
 * seven inputs are read on each get before the cache check, and nothing is written back. As a
 * result, every call that finds g empty builds a new ev3.
 */
package com.belrorix.camerakit.internal;

public final class d31 implements bl4 {
    public final vu2 a;
    public final bl4 b;
    public final bl4 c;
    public final bl4 d;
    public final ab0 e;
    public final vu2 f;
    public final vu2 g;

    public d31(
        vu2 lensesComponentHolder,
        bl4 lensesRepositoryHolder,
        bl4 lensDownloadStatusProviderHolder,
        bl4 lensContentInfoProvider,
        ab0 identityProvider,
        vu2 sessionRestrictionsHolder,
        vu2 cachedUseCase) {
        this.a = lensesComponentHolder;
        this.b = lensesRepositoryHolder;
        this.c = lensDownloadStatusProviderHolder;
        this.d = lensContentInfoProvider;
        this.e = identityProvider;
        this.f = sessionRestrictionsHolder;
        this.g = cachedUseCase;
    }

    @Override
    public Object get() {
        // The vu2 holders are read through field a, and the bl4 holders through get().
        j21 lensesComponent = (j21) this.a.a;
        ra3 mainLensRepository = (ra3) this.b.get();
        n83 lensDownloadStatusProvider = (n83) this.c.get();
        c73 lensContentInfoProvider = (c73) this.d.get();
        ev1 identityProvider = (ev1) this.e.get();
        tz1 sessionRestrictions = (tz1) this.f.a;
        rs cachedUseCase = (rs) this.g.a;
        uw2.d(lensesComponent, "lensesComponent");
        uw2.d(mainLensRepository, "mainLensRepository");
        uw2.d(lensDownloadStatusProvider, "lensDownloadStatusProvider");
        uw2.d(lensContentInfoProvider, "lensContentInfoProvider");
        if (cachedUseCase == null) {
            ac label = new ac("DefaultLensesComponent.cameraKitCameraUseCase");
            // The identity is scoped under a fixed label combined with identityProvider.a.
            tm4 scopedIdentity = new tm4(label, identityProvider.a);
            fb0 component = (fb0) lensesComponent;
            // ph0 becomes the delegate of ev3, and both are built from the same component.O value,
            // repository and download status provider.
            ph0 delegate = new ph0((l24) component.O.get(), mainLensRepository, (d60) component.L.get(),
                    lensDownloadStatusProvider, scopedIdentity);
            // Values S and Z from component.e are passed through yh4.a before being handed to ev3.
            return new ev3(delegate, (l24) component.O.get(), mainLensRepository, lensDownloadStatusProvider,
                    lensContentInfoProvider,
                    (tz1) yh4.a((tz1) ((hb0) component.e).S.get()),
                    (tz1) yh4.a((tz1) ((hb0) component.e).Z.get()), sessionRestrictions, a00.a, b00.a);
        }
        return cachedUseCase;
    }
}
