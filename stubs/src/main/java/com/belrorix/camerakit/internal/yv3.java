// Stand-in for a lens SDK engine callback (an engine part the vendored tree does not hold), which
// ResultDispatcher or LensesConsumer forward to: with no lens engine the value has nowhere to go
// and is ignored.
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.common.Consumer;
import com.belrorix.camerakit.lenses.LensesComponent;

public final class yv3 {
    private yv3() {
    }

    public static void a(Consumer<?> target, zv3 argument, LensesComponent.RemoteApiService.Response value) {
    }
}
