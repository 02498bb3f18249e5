/*
 * Read-only list over the first size slots of a backing array, which it keeps without copying.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

public final class ImmutableArrayList extends ImmutableList {
    public static final ImmutableArrayList EMPTY = new ImmutableArrayList(0, new Object[0]);
    public final transient Object[] elements;
    public final transient int size;

    public ImmutableArrayList(int size, Object[] elements) {
        this.elements = elements;
        this.size = size;
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final Object get(int i) {
        // Bounds are checked against size, not array length: size 2 over a four-slot array rejects
        // index 2.
        IndexChecks.checkElementIndex(i, this.size);
        return this.elements[i];
    }

    @Override
    public final int copyIntoArray(Object[] target) {
        // Copies to the start of target, which must hold at least size slots, and returns that
        // count.
        System.arraycopy(this.elements, 0, target, 0, this.size);
        return this.size;
    }
}
