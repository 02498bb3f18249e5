// Stand-in for a lens SDK engine callback (an engine part the vendored tree does not hold), which
// ResultDispatcher or LensesConsumer forward to: with no lens engine the value has nowhere to go
// and is ignored.
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.ImageProcessor;
import com.belrorix.camerakit.common.Consumer;

public final class rs4 {
    private rs4() {
    }

    public static void a(Consumer<?> target, rs4 argument, ImageProcessor.Input value) {
    }
}
