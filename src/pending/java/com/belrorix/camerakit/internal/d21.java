/*
 * Builds the lens preferences object from the j21 component. When the k40 state reports b, the
 * Noop preferences instance is returned; otherwise a by0 is built over x0 and k00.a of that same
 * state.
 */
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.lenses.LensesComponent;

public final class d21 extends b03 implements rd2 {

    public final j21 b;

    public d21(j21 lensesComponent) {
        super(0);
        this.b = lensesComponent;
    }

    @Override
    public Object a() {
        if (((k40) ((fb0) this.b).j.get()).b) {
            return LensesComponent.Preferences.Noop.INSTANCE;
        }
        return new by0(
            (ye4) ((fb0) this.b).x0.get(),
            k00.a((k40) ((fb0) this.b).j.get(), new lu1[0]));
    }
}
