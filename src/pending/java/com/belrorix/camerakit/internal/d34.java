/*
 * Inner observer of e34. It forwards items straight to downstream a and reports completion or
 * failure back to parent b.
 */
package com.belrorix.camerakit.internal;

import java.util.concurrent.atomic.AtomicReference;

public final class d34 extends AtomicReference implements ia4 {
    public final e34 b;
    public final ia4 a;

    public d34(ia4 downstream, e34 parent) {
        this.a = downstream;
        this.b = parent;
    }

    @Override
    public void a(Object obj) {
        this.a.a(obj);
    }

    @Override
    public void a(lu1 disposable) {
        yu1.a(this, disposable);
    }

    @Override
    public void a(Throwable throwable) {
        e34 observer = this.b;
        // Only an error accepted by d.a is handled. When f is false, the parent's h is disposed
        // through c() before i is cleared and b() runs.
        if (observer.d.a(throwable)) {
            if (!observer.f) {
                observer.h.c();
            }

            observer.i = false;
            observer.b();
        }
    }

    @Override
    public void a() {
        e34 observer = this.b;
        // Clearing i before b() lets the parent see this inner observer as finished.
        observer.i = false;
        observer.b();
    }
}
