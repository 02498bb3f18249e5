/*
 * Key view over an immutable map. Membership asks the map, size reads the backing map, and
 * iteration and copying go through a key list.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import java.util.Iterator;

public final class ImmutableKeySet extends ImmutableSetBase {
    public final transient ImmutableMapBase map;
    public final transient ImmutableListBase keyList;

    public ImmutableKeySet(ImmutableMapBase map, KeyList listTransformer) {
        this.map = map;
        this.keyList = listTransformer;
    }

    @Override
    public final boolean contains(Object o) {
        // A key counts as contained only when map.get returns non-null.
        return map.get(o) != null;
    }

    @Override
    public final int size() {
        // The map has to be an ArrayBackedMap here, or the cast throws.
        return ((ArrayBackedMap) map).size;
    }

    @Override
    public final Iterator iterator() {
        return keyList.listIterator(0);
    }

    @Override
    public final int copyIntoArray(Object[] dst) {
        return keyList.copyIntoArray(dst);
    }
}
