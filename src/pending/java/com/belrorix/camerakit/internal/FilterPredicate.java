/*
 * Stateless ItemPredicate: kind 0 tests Map.Entry items with EntryFilters.acceptsEntry, and any
 * other kind tests String keys with acceptsKey. An item of the wrong type throws
 * ClassCastException.
 */
package com.belrorix.camerakit.internal;

import java.util.Map;

public final class FilterPredicate implements ItemPredicate {

    public final int kind;

    public FilterPredicate(int kind) {
        this.kind = kind;
    }

    @Override // com.belrorix.camerakit.internal.ItemPredicate
    public final boolean test(Object obj) {
        switch (kind) {
            case 0:
                return EntryFilters.acceptsEntry((Map.Entry) obj);
            default:
                return EntryFilters.acceptsKey((String) obj);
        }
    }
}
