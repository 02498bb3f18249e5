/*
 * Lists a map's entries by reading keys and values from the entry set's interleaved array.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import java.util.AbstractMap;

public final class ImmutableEntryList extends ImmutableList {
    public final ImmutableEntrySet entrySet;

    public ImmutableEntryList(ImmutableEntrySet immutableEntrySet) {
        this.entrySet = immutableEntrySet;
    }

    @Override
    public final int size() {
        return this.entrySet.size;
    }

    @Override
    public final Object get(int i) {
        IndexChecks.checkElementIndex(i, this.entrySet.size);
        ImmutableEntrySet immutableEntrySet = this.entrySet;
        // The key sits at 2i plus offset and the value at the other slot of the pair: with offset
        // 0, entry 1 reads its key at 2 and its value at 3.
        Object obj = immutableEntrySet.entries[(i * 2) + immutableEntrySet.offset];
        Object obj2 = this.entrySet.entries[(i * 2) + (this.entrySet.offset ^ 1)];
        return new AbstractMap.SimpleImmutableEntry(obj, obj2);
    }
}
