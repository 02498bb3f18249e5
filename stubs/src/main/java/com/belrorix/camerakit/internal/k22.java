// Stand-in for a lens SDK engine callback (an engine part the vendored tree does not hold), which
// ResultDispatcher or LensesConsumer forward to: with no lens engine the value has nowhere to go
// and is ignored.
package com.belrorix.camerakit.internal;

public final class k22 {
    private k22() {
    }

    public static void a(k22 target, String argument, byte[] value) {
    }
}
