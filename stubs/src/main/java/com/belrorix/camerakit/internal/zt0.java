// Stand-in for a lens SDK engine callback (an engine part the vendored tree does not hold), which
// ResultDispatcher or LensesConsumer forward to: with no lens engine the value has nowhere to go
// and is ignored.
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.AudioProcessor;

public final class zt0 {
    private zt0() {
    }

    public static void a(AudioProcessor.Input target, jd argument, AudioProcessor.Input.Frame value) {
    }
}
