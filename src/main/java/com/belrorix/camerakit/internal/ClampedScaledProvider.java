/*
 * Computes a long as a clamped fraction of maxValue, reading the fraction from another
 * zero-argument function on every call.
 */
package com.belrorix.camerakit.internal;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ClampedScaledProvider extends Lambda implements Function0 {
    public final long maxValue;
    public final Function0 fraction;

    public ClampedScaledProvider(long maxValue, Function0 fraction) {
        super(0);
        this.maxValue = maxValue;
        this.fraction = fraction;
    }

    @Override
    public final Object invoke() {
        // Example: maxValue 2000 with a fraction of 0.25 gives 500, a fraction of 0 gives 2, and
        // 1.5 gives 2000; the cast truncates toward zero.
        float scale = this.maxValue;
        // The fraction is clamped to [0.001, 1] before scaling
        return (long) (Math.min(1.0F, Math.max(0.001F, ((Number) this.fraction.invoke()).floatValue())) * scale);
    }
}
