// Stand-in for a lens SDK engine callback (an engine part the vendored tree does not hold), which
// ResultDispatcher or LensesConsumer forward to: with no lens engine the value has nowhere to go
// and is ignored.
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.LegalProcessor;
import com.belrorix.camerakit.common.Consumer;

public final class kt0 {
    private kt0() {
    }

    public static void a(bp4 target, Consumer<?> argument, LegalProcessor.Input.Result value) {
    }
}
