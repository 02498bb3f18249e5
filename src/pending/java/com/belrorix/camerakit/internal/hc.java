/*
 * Builds a modified jc without changing the original. Each a(key, data) call records an override
 * in a lazily created map, and a() then merges in every original entry that was not overridden and
 * swaps in a new jc.
 */
package com.belrorix.camerakit.internal;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

public final class hc {
    static final boolean assertionsDisabled = true;
    public IdentityHashMap b;
    public jc a;

    public hc(jc map) {
        if (!assertionsDisabled && map == null) {
            throw new AssertionError();
        }
        this.a = map;
    }

    public final hc a(ic key, Object extensionData) {
        if (b == null) {
            // The map is created on first override only, so calling a() with no overrides returns
            // the original jc as is.
            b = new IdentityHashMap<>(1);
        }
        b.put(key, extensionData);
        return this;
    }

    public final jc a() {
        if (b != null) {
            // Keys are compared by identity here, so an override replaces an entry only when it
            // uses the same key instance.
            for (Map.Entry entry : (Set<Map.Entry>) a.a.entrySet()) {
                if (!b.containsKey(entry.getKey())) {
                    b.put((ic) entry.getKey(), entry.getValue());
                }
            }
            a = new jc(b);
            // Dropping b means later overrides start a fresh map instead of writing into the map
            // just given to the new jc.
            b = null;
        }
        return a;
    }
}
