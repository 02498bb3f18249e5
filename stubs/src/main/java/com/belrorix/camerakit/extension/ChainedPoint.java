// Stand-in for the lens SDK's chained extension point (an engine part the vendored tree does not
// hold): the value of the latest extension, closing that extension's point (once, through the
// reference it shares with its removal action) and then the points before it.
package com.belrorix.camerakit.extension;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

public final class ChainedPoint<T> implements Extension.Point<T> {
    private final Extension.Point<T> point;
    private final Extension.Point<T> previous;
    private final AtomicReference<Extension.Point<T>> reference;

    public ChainedPoint(Extension.Point<T> point, Extension.Point<T> previous,
            AtomicReference<Extension.Point<T>> reference) {
        this.point = point;
        this.previous = previous;
        this.reference = reference;
    }

    @Override
    public T getValue() {
        return point.getValue();
    }

    @Override
    public void close() throws IOException {
        try {
            Extension.Point<T> own = reference.getAndSet(null);
            if (own != null) {
                own.close();
            }
        } finally {
            previous.close();
        }
    }
}
