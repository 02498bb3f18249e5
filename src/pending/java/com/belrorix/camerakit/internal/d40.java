/*
 * Observer that lets only the first terminal event through, using the AtomicBoolean b supplied by
 * its creator.
 */
package com.belrorix.camerakit.internal;

import java.util.concurrent.atomic.AtomicBoolean;

public final class d40 implements q30 {

    public final k40 a;

    public final AtomicBoolean b;

    public final q30 c;

    public d40(k40 state, AtomicBoolean terminated, q30 downstream) {
        this.a = state;
        this.b = terminated;
        this.c = downstream;
    }

    @Override
    public void a(lu1 disposable) {
        a.b(disposable);
    }

    @Override
    public void a() {
        // The winning call runs a.c() before passing completion on; later completions are ignored.
        if (b.compareAndSet(false, true)) {
            a.c();
            c.a();
        }
    }

    @Override
    public void a(Throwable e) {

        if (b.compareAndSet(false, true)) {

            a.c();
            c.a(e);
        } else {
            // A late error is not dropped but handed to xz4.a.
            xz4.a(e);
        }
    }
}
