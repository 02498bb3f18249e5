// Stand-in for a lens SDK engine callback (an engine part the vendored tree does not hold), which
// ResultDispatcher or LensesConsumer forward to: with no lens engine the value has nowhere to go
// and is ignored.
package com.belrorix.camerakit.internal;

public final class fy5 {
    private fy5() {
    }

    public static void a(xs5 target, p44 argument, ux5 value) {
    }
}
