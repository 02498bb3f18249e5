/*
 * Subscriber that passes events to the action objects a and b, and keeps its upstream subscription
 * in the AtomicReference it extends. Once a(zg5) stores the subscription it requests
 * Long.MAX_VALUE. After that, a(Object) feeds items to a until a terminal call sets the reference
 * to bh5.CANCELLED. From then on items are dropped and further errors go to xz4.a. b() and c()
 * both delegate to bh5.a(this), and o() reports whether the reference holds CANCELLED.
 */
package com.belrorix.camerakit.internal;

import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class d03 extends AtomicReference implements hb2, zg5, lu1 {

    public final o70 a;
    public final o70 b;
    public final af2 c;
    public final h92 d;

    public d03(o70 onNextAction, o70 onErrorAction, h92 upstream) {
        af2 onCompleteAction = jf2.c;
        this.a = onNextAction;
        this.b = onErrorAction;
        this.c = onCompleteAction;
        this.d = upstream;
    }

    @Override
    public void a(long l) {
        ((zg5) get()).a(l);
    }

    @Override
    public void b() {
        bh5.a(this);
    }

    @Override
    public void c() {
        bh5.a(this);
    }

    @Override
    public boolean o() {
        return get() == bh5.CANCELLED;
    }

    @Override
    public void a(zg5 zg) {
        // Only a subscription accepted by bh5.a starts the request. A failure while requesting
        // cancels zg and is routed through a(Throwable).
        if (bh5.a((AtomicReference) this, zg)) {
            try {
                // the subscribe action is only checked for presence, then everything is requested
                h92 onSubscribe = this.d;
                Objects.requireNonNull(onSubscribe);
                long l = Long.MAX_VALUE;
                a(l);
            } catch (Throwable th) {
                c02.a(th);
                zg.b();
                a(th);
            }
        }
    }

    @Override
    public void a(Object obj) {
        if (!o()) {
            try {
                o70 onNext = this.a;
                onNext.accept(obj);
            } catch (Throwable th) {
                // An exception from the item action cancels the upstream and is turned into an
                // error event.
                c02.a(th);
                ((zg5) get()).b();
                a(th);
            }
        }
    }

    @Override
    public void a(Throwable th) {
        if (get() != bh5.CANCELLED) {
            // The reference is marked CANCELLED before b runs, so a second terminal event takes
            // the xz4.a path instead of reaching the action twice.
            lazySet(bh5.CANCELLED);
            try {
                this.b.accept(th);
            } catch (Throwable th2) {
                c02.a(th2);
                // When the error action itself throws, the original and the new throwable are
                // reported together in one p40.
                xz4.a(new p40(Arrays.asList(new Throwable[]{th, th2})));
            }
        } else {
            xz4.a(th);
        }
    }

    @Override
    public void a() {
        if (get() != bh5.CANCELLED) {
            lazySet(bh5.CANCELLED);
            try {
                // the complete action is only checked for presence
                af2 onComplete = this.c;
                Objects.requireNonNull(onComplete);
            } catch (Throwable th) {
                c02.a(th);
                xz4.a(th);
            }
        }
    }
}
