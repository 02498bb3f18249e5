package com.belrorix.camerakit.adjustments;

import com.belrorix.camerakit.common.Consumer;
import kotlin.jvm.internal.Intrinsics;

/**
 * Static helpers for adjustment results. There is no instance state.
 */
public final class Adjustments {

    /**
     * Runs the given block if and only if this {@link AdjustmentsComponent.Processor.Result} is an instance of
     * {@link AdjustmentsComponent.Processor.Result.Applied Applied}.
     */
    public static final <T extends AdjustmentsComponent.Adjustment> void whenApplied(
            AdjustmentsComponent.Processor.Result<? extends T> result,
            Consumer<AdjustmentsComponent.Processor.Result.Applied<T>> callback
                                                                              ) {
        Intrinsics.checkNotNullParameter(result, "<this>");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Any other result type is ignored and the callback is not invoked.
        if (result instanceof AdjustmentsComponent.Processor.Result.Applied) {
            // Unchecked cast: only the outer type is tested, because T is erased at runtime.
            callback.accept((AdjustmentsComponent.Processor.Result.Applied<T>) result);
        }
    }

}
