// Stand-in for a lens SDK engine callback (an engine part the vendored tree does not hold), which
// ResultDispatcher or LensesConsumer forward to: with no lens engine the value has nowhere to go
// and is ignored.
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.MediaProcessor;

public final class zx0 {
    private zx0() {
    }

    public static void a(MediaProcessor.Input.Requirements target, p44 argument, MediaProcessor.Input.Result value) {
    }
}
