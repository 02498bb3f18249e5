package com.belrorix.camerakit.extension;

import kotlin.jvm.internal.Intrinsics;

import java.io.Closeable;
import java.io.IOException;

/**
 * Implementation of an {@link Extension.Point} dispatching {@link #getValue()} value while opened, closing
 * underlying instance {@link #closeable} when closed.
 */
public final class CloseableExtensionPoint<T> implements Extension.Point<T>, Closeable, AutoCloseable {

    public final T value;

    public final Closeable closeable;

    /**
     * The value is stored exactly as given. close() delegates to closeable and lets its
     * IOException propagate.
     */
    public CloseableExtensionPoint(T value, Closeable closeable) {
        super();
        Intrinsics.checkNotNullParameter(closeable, "closeable");
        this.value = value;
        this.closeable = closeable;
    }

    @Override
    public final T getValue() {
        return value;
    }

    @Override
    public final void close() throws IOException {
        // There is no guard against a second call, so closing twice calls closeable.close twice.
        closeable.close();
    }
}
