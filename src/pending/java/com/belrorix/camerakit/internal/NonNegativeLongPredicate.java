/*
 * Accepts a number when its long value is zero or more, so -0.5 truncates to 0 and passes, and a
 * non-Number throws ClassCastException.
 */
package com.belrorix.camerakit.internal;

public final class NonNegativeLongPredicate implements ItemFilter {
    public static final NonNegativeLongPredicate INSTANCE = new NonNegativeLongPredicate();

    @Override
    public final boolean test(Object obj) {
        return ((Number) obj).longValue() >= 0L;
    }
}
