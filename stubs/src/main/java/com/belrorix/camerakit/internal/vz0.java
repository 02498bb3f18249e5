// Stand-in for a lens SDK engine callback (an engine part the vendored tree does not hold), which
// ResultDispatcher or LensesConsumer forward to: with no lens engine the value has nowhere to go
// and is ignored.
package com.belrorix.camerakit.internal;

import android.graphics.Rect;

public final class vz0 {
    private vz0() {
    }

    public static void a(bs target, p44 argument, Rect value) {
    }
}
