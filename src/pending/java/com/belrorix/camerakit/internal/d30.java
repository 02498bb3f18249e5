/*
 * Create-style source: each subscription gets a fresh c30 emitter, which is handed to the t30 in
 * a.
 */
package com.belrorix.camerakit.internal;

public final class d30 extends v20 {

    public final t30 a;

    public d30(t30 source) {
        this.a = source;
    }

    @Override
    public void b(q30 observer) {
        lu1 previous;
        c30 emitter = new c30(observer);
        // The observer receives the emitter before the source runs, so it can dispose before any
        // event arrives.
        observer.a(emitter);
        try {
            this.a.a(emitter);
        } catch (Throwable th) {
            c02.a(th);
            Object obj = emitter.get();
            yu1 disposed = yu1.DISPOSED;
            // A throwing source is reported through the emitter only if the emitter was not
            // already disposed. getAndSet ensures this happens once, and the previous resource is
            // disposed after delivery. Otherwise the error goes to xz4.a.
            if (obj != disposed && (previous = (lu1) emitter.getAndSet(disposed)) != disposed) {
                try {
                    emitter.a.a(th);
                    return;
                } finally {
                    if (previous != null) {
                        previous.c();
                    }
                }
            }
            xz4.a(th);
        }
    }
}
