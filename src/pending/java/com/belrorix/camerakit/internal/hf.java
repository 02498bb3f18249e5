/*
 * Base for stages that sit between an upstream subscription and a downstream j50 a. The stage
 * passes itself downstream as both the subscription and the queue. It keeps the upstream in b and,
 * when that upstream is also a cn4, in c, which lets clear, isEmpty and mode negotiation delegate
 * to it. d records that a terminal signal was sent, so at most one error or completion reaches a.
 * e keeps the mode accepted by the upstream queue.
 */
package com.belrorix.camerakit.internal;

public abstract class hf implements j50, cn4 {
    public zg5 b;
    public cn4 c;
    public boolean d;
    public int e;
    public final j50 a;

    public hf(j50 actual) {
        this.a = actual;
    }

    @Override
    public final void b() {
        this.b.b();
    }

    @Override
    public final void clear() {
        this.c.clear();
    }

    @Override
    public final boolean isEmpty() {
        return this.c.isEmpty();
    }

    @Override
    public final boolean offer(Object obj) {
        // Items arrive from upstream, so offering into this stage throws.
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final void a(zg5 subscription) {
        // Only when bh5.a accepts the new subscription against the current b is it stored and this
        // stage handed downstream.
        if (bh5.a(this.b, subscription)) {
            this.b = subscription;
            if (subscription instanceof cn4) {
                this.c = (cn4) subscription;
            }
            this.a.a(this);
        }
    }

    @Override
    public final void a(Throwable th) {
        // An error after a terminal signal goes to xz4.a instead of downstream.
        if (this.d) {
            xz4.a(th);
        } else {
            this.d = true;
            this.a.a(th);
        }
    }

    @Override
    public final void a() {
        // A completion after a terminal signal is dropped, so a sees at most one terminal call.
        if (this.d) {
            return;
        }
        this.d = true;
        this.a.a();
    }

    @Override
    public final void a(long j) {
        // Passes the request amount straight to the upstream subscription.
        this.b.a(j);
    }

    @Override
    public int a(int i) {
        bn4 queue = this.c;
        // Returns 0 when there is no upstream queue or when bit 4 is set in the requested mode.
        if (queue == null || (i & 4) != 0) {
            return 0;
        }
        int mode = queue.a(i);
        // A nonzero mode from the upstream queue is kept in e for later use; a zero result leaves
        // e unchanged.
        if (mode != 0) {
            this.e = mode;
        }
        return mode;
    }
}
