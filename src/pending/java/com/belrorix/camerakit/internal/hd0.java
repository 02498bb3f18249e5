/*
 * Wires a config, settings and dispatcher into a small provider graph whose final provider d
 * yields an ob. Both public methods go through that ob.
 */
package com.belrorix.camerakit.internal;

public final class hd0 implements ob {
    public final vu2 a;
    public final fd0 b;
    public final bl4 c;
    public final bl4 d;

    public hd0(gm5 config, l24 settings, d64 dispatcher) {
        a = vu2.a(settings);
        // b wraps the config; c combines it with the dispatcher holder through jm5.
        b = new fd0(config);
        vu2 dispatcherHolder = vu2.a(dispatcher);
        jm5 clientFactory = new jm5(b, dispatcherHolder);
        c = new rv1(clientFactory);
        gd0 configFactory = new gd0(config);
        hm5 dispatcherFactory = new hm5(configFactory);
        rv1 dispatcherProvider = new rv1(dispatcherFactory);
        // d combines the settings holder, the client provider c and a provider built from the
        // config through gd0 and hm5.
        im5 settingsFactory = new im5(a, c, dispatcherProvider);
        this.d = new rv1(settingsFactory);
    }

    @Override
    public final l24 a() {
        // Each call asks d for an ob and returns that ob's l24, so b() follows the same path.
        return ((ob) d.get()).a();
    }

    @Override
    public final lu1 b() {
        // Requests the lu1 from that l24 with jf2.d, jf2.e and jf2.c in this order.
        return a().a(jf2.d, jf2.e, jf2.c);
    }
}
