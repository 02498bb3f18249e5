/*
 * Builds an object graph entirely in its constructor. Constructor arguments are first wrapped in
 * vu2 holders, and each later field is an rv1 around a factory that receives holders or providers
 * already built above it. Two xp1 placeholders, E and N, are created empty and handed to factories
 * before they are bound. They are bound once their delegates exist, which lets those delegates
 * depend on providers that in turn depend on the placeholders. Reordering the statements therefore
 * requires keeping every input assigned before the factory that takes it.
 */
package com.belrorix.camerakit.internal;

import android.content.Context;

import com.belrorix.camerakit.extension.Extension;

import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicReference;

public final class hb0 extends se1 {
    public final hb0 g = this;
    public final Context e;
    public final AtomicReference f;
    public final vu2 h;
    public final vu2 i;
    public final vu2 j;
    public final vu2 k;
    public final bl4 l;
    public final bl4 m;
    public final bl4 n;
    public final bl4 o;
    public final bl4 p;
    public final bl4 q;
    public final bl4 r;
    public final bl4 s;
    public final bl4 t;
    public final bl4 u;
    public final vu2 v;
    public final bl4 w;
    public final bl4 x;
    public final vu2 y;
    public final vu2 z;
    public final vu2 A;
    public final vu2 B;
    public final bl4 C;
    public final bl4 D;
    public final xp1 E;
    public final bl4 F;
    public final bl4 G;
    public final bl4 H;
    public final bl4 I;
    public final bl4 J;
    public final bl4 K;
    public final bl4 L;
    public final bl4 M;
    public final xp1 N;
    public final bl4 O;
    public final bl4 P;
    public final bl4 Q;
    public final bl4 R;
    public final bl4 S;
    public final bl4 T;
    public final bl4 U;
    public final bl4 V;
    public final bl4 W;
    public final bl4 X;
    public final bl4 Y;
    public final bl4 Z;
    public final bl4 a0;
    public final vu2 b0;
    public final bl4 c0;
    public final bl4 d0;
    public final vu2 e0;
    public final bl4 f0;
    public final bl4 g0;
    public final bl4 h0;
    public final bl4 i0;
    public final bl4 j0;
    public final bl4 k0;
    public final bl4 l0;
    public final bl4 m0;
    public final bl4 n0;
    public final bl4 o0;
    public final bl4 p0;
    public final bl4 q0;
    public final bl4 r0;
    public final vu2 s0;
    public final bl4 t0;
    public final bl4 u0;
    public final bl4 v0;
    public final bl4 w0;
    public final bl4 x0;
    public final bl4 y0;
    public final bl4 z0;

    public hb0(Context context, Extension.Registry registry, l5_2 service, if3 tracker, LinkedHashMap interceptors,
            AtomicReference observer, CopyOnWriteArraySet handlers) {
        this.e = context;
        this.f = observer;
        // h, i and j wrap the observer reference, context and registry; j uses the vu2.b factory
        // rather than vu2.a.
        h = vu2.a(observer);
        i = vu2.a(context);
        j = vu2.b(registry);
        // k wraps this graph itself, so factories such as zf1, lg1 and wf1 can reach it.
        k = new vu2(this);
        l = new rv1(tf1.a);
        m = new rv1(new zf1(j, k, l));
        n = new rv1(new rf1(m));
        o = new rv1(new ef1(h, i, n));
        p = new rv1(new hh1(h));
        q = new rv1(new jg1(h));
        r = new rv1(new yg1(h));
        s = new rv1(new kg1(h));
        t = new rv1(new cf1(i));
        u = new rv1(cg1.a);
        // v takes the shared static vu2.b instance; y, A and e0 below are all aliases of this same
        // holder.
        v = vu2.b;
        w = new rv1(new lg1(k, l));
        x = new rv1(new mg1(v, w));
        y = v;
        // z and B wrap the service and tracker; z feeds many factories below, while B reaches only
        // C and f0.
        z = vu2.a(service);
        A = y;
        B = vu2.a(tracker);
        C = new rv1(new gh1(A, B, z));
        D = new rv1(ye1.a);
        // E starts unbound and is passed to I, J, K, L and U before eDelegate is assigned to it
        // further down.
        E = new xp1();
        F = new rv1(new ng1(A, w));
        G = new rv1(new sf1(n));
        H = new rv1(new xg1(G));
        I = new rv1(new og1(E, F, H));
        J = new rv1(new ff1(E, F, H));
        K = new rv1(new xf1(E, F, H, m, z, l));
        L = new rv1(new yf1(E, F, H));
        M = new rv1(new of1(z));
        // N starts unbound; O already takes it here, and O reaches nDelegate through P, so
        // nDelegate sits in a cycle with N.
        N = new xp1();
        O = new rv1(new pf1(z, N));
        P = new rv1(new nf1(M, O));
        Q = new rv1(new bf1(h, H));
        R = new rv1(new tg1(H));
        // nDelegate gathers the providers built so far, including P and thus N itself, before N is
        // bound to it.
        rv1 nDelegate = new rv1(new wf1(k, i, I, J, K, L, M, P, Q, R, l, m));
        // A delegate may only be bound once.
        if (N.a != null) {
            throw new IllegalStateException();
        }
        // N is bound right after nDelegate is built, so S and W, created next, receive a
        // placeholder that already has its delegate.
        N.a = nDelegate;
        S = new rv1(new pg1(N, l, m));
        T = new rv1(new ah1(z, m));
        U = new rv1(new zg1(E, z, F, H));
        V = new rv1(new qg1(i, H, U, S));
        W = new rv1(new hf1(N, l, m));
        X = new rv1(new ug1(T, x));
        Y = new rv1(new vg1(X));
        Z = new rv1(new gf1(T, C, V, W, x, Y, l));
        a0 = new rv1(new vf1(h, k, S, Z, l));
        // b0 wraps the handler set; only eDelegate uses it.
        b0 = vu2.a(handlers);
        c0 = new rv1(dh1.a);
        d0 = new rv1(new xe1(C));
        // eDelegate draws on most of the graph, including a0, S and O, which reach N, and I, J, K,
        // L and U, which hold E.
        rv1 eDelegate = new rv1(new wg1(i, x, A, z, C, D, a0, l, b0, S, O, c0, d0, X, m, n, H));
        // Same single-binding guard as for N: binding E a second time throws
        // IllegalStateException.
        if (E.a != null) {
            throw new IllegalStateException();
        }
        E.a = eDelegate;
        e0 = A;
        // f0 is built after E is bound and is the first provider created from E with its delegate
        // already set.
        f0 = new rv1(new jf1(e0, E, B, z, F, H, i));
        g0 = new rv1(ag1.a);
        h0 = new rv1(new ch1(i, g0));
        i0 = new rv1(new fh1(g0));
        j0 = new rv1(new kf1(h, t, H));
        k0 = new rv1(new rg1(h, t, j0));
        l0 = new rv1(new ig1(j0));
        m0 = new rv1(new if1(U));
        n0 = new rv1(new fg1(h, i, z, Z, S, m0));
        o0 = new rv1(new lf1(n0, f0, m0, i, l, H));
        p0 = new rv1(new gg1(o0, l));
        q0 = new rv1(new ih1(U));
        this.r0 = new rv1(new sg1(H, l, m));
        // s0 wraps the interceptor map and is consumed only by t0.
        s0 = vu2.a(interceptors);
        t0 = new rv1(new hg1(h, k, l0, Q, p0, q0, z, m, l, r0, s0));
        u0 = new rv1(new af1(t0));
        v0 = new rv1(new bh1(i, u, Z, H));
        w0 = new rv1(new eg1(o0));
        x0 = new rv1(new qf1(i, z, M));
        y0 = new rv1(new mf1(i, C, z, T, V, O, x, H));
        z0 = new rv1(new df1(r0));
    }
}
