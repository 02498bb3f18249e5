/*
 * Entry set of an immutable map, backed by an array of alternating keys and values with offset
 * fixed at 0. Iteration and copying go through an ImmutableEntryList built on first use and kept
 * in cachedList. Membership is checked against the map itself.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import java.util.Iterator;
import java.util.Map;

public final class ImmutableEntrySet extends ImmutableSet {
    public final transient Object[] entries;
    public final transient ImmutableMap map;
    public final transient int offset;
    public final transient int size;

    public ImmutableEntrySet(ImmutableMap immutableMap, Object[] entries, int size) {
        this.map = immutableMap;
        this.entries = entries;
        this.offset = 0;
        this.size = size;
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final Iterator iterator() {
        // The list is made once and reused by later iterator and copyIntoArray calls.
        ImmutableList list = this.cachedList;
        if (list == null) {
            list = new ImmutableEntryList(this);
            this.cachedList = list;
        }
        return list.listIterator(0);
    }

    @Override
    public final boolean contains(Object obj) {
        if (obj instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) obj;
            Object key = entry.getKey();
            Object value = entry.getValue();
            // A null value or an argument that is not an entry gives false; otherwise the value
            // must equal what the map returns for the key.
            if (value != null && value.equals(this.map.get(key))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int copyIntoArray(Object[] target) {
        ImmutableList list = this.cachedList;
        if (list == null) {
            list = new ImmutableEntryList(this);
            this.cachedList = list;
        }
        return list.copyIntoArray(target);
    }
}
