// Stand-in for the lens SDK's consumer helpers, which the vendored tree uses but does not hold.
package com.belrorix.camerakit.common;

public final class Consumers {
    private static final Consumer<Object> EMPTY = value -> {
    };

    private Consumers() {
    }

    /** A consumer that ignores every value it is given. */
    @SuppressWarnings("unchecked")
    public static <T> Consumer<T> empty() {
        return (Consumer<T>) EMPTY;
    }
}
