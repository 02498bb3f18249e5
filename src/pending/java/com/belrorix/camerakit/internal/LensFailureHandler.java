/*
 * Error callback for applying one lens: it logs the error together with the lens under the
 * "DefaultLensProcessor" tag, then passes false to the supplied consumer.
 */
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.common.Consumer;
import com.belrorix.camerakit.lenses.LensesComponent;

public final class LensFailureHandler implements ErrorCallback {

    public final Consumer callback;

    public final LensesComponent.Lens lens;

    public LensFailureHandler(LensesComponent.Lens lens, Consumer callback) {
        this.lens = lens;
        this.callback = callback;
    }

    @Override
    public final void accept(Object o) {
        // The cast runs first, so a non-Throwable argument fails with ClassCastException before
        // the null check.
        Throwable error = (Throwable) o;
        Intrinsics.checkNotNullParameter(error, "error");
        LoggerHolder.instance.error("DefaultLensProcessor", error, "Failure while applying " + lens);
        callback.accept(false);
    }

}
