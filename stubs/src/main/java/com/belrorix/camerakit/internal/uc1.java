// Stand-in for the lens SDK's default lenses-builder block (an engine part the vendored tree does not
// hold): the lenses component is built with its defaults.
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.lenses.LensesComponent;

public final class uc1 {
    private uc1() {
    }

    public static void a(LensesComponent.Builder builder) {
    }
}
