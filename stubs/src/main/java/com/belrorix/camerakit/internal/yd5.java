// Stand-in for a lens SDK engine callback (an engine part the vendored tree does not hold), which
// ResultDispatcher or LensesConsumer forward to: with no lens engine the value has nowhere to go
// and is ignored.
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.lenses.LensesComponent;

public final class yd5 {
    private yd5() {
    }

    public static void a(xs5 target, y85 source, yd5 handler, LensesComponent.HttpHandler.Response value) {
    }
}
