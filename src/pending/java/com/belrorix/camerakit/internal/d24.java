/*
 * Closeable that carries a y42 source and a shared AtomicLong alongside a wrapped Closeable. close
 * only closes c and leaves a and b as they are.
 */
package com.belrorix.camerakit.internal;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

public final class d24 implements Closeable, AutoCloseable
{

    public final y42 a;

    public final AtomicLong b;

    public final Closeable c;

    public d24(y42 source, AtomicLong refCount, Closeable closeable) {
        uw2.d(closeable, "closeable");
        a = source;
        b = refCount;
        c = closeable;
    }

    @Override
    public void close() throws IOException {

        c.close();
    }

}
