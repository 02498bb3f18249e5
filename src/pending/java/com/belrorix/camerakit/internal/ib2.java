package com.belrorix.camerakit.internal;

/**
 * Passes every event on to the downstream observer; if the source completes without
 * having emitted an item, subscribes itself to the fallback source instead of completing.
 */
public final class ib2 implements hb2 {

    // Fallback source, subscribed to when nothing was emitted
    public final kl4 b;
    // Downstream observer
    public final hb2 a;
    // Receives each upstream subscription
    public final ah5 c;
    // True until the first item arrives
    public boolean d;

    public ib2(hb2 observer, kl4 fallback) {
        this.b = fallback;
        this.a = observer;
        this.d = true;
        this.c = new ah5();
    }

    @Override
    public final void a(zg5 disposable) {
        c.b(disposable);
    }

    @Override
    public final void a(Object value) {
        // Once an item has arrived, completion passes straight downstream.
        if (d) {
            d = false;
        }
        a.a(value);
    }

    @Override
    public final void a(Throwable e) {
        a.a(e);
    }

    @Override
    public final void a() {
        // Clearing the flag before subscribing to the fallback means an empty fallback completes
        // downstream instead of resubscribing again.
        if (d) {
            d = false;
            b.a(this);
        } else {
            a.a();
        }
    }
}
