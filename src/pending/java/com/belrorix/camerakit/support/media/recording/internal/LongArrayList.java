/*
 * Growable list of primitive longs backed by an array that doubles when full, supporting append,
 * copying and bracketed text output.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import messages.MessageFormatter;

public final class LongArrayList implements Cloneable {
    public long[] values;
    public int size;

    public LongArrayList(int capacity) {
        super();
        // Zero or negative capacity is rejected; a zero-length array would also never grow, since
        // doubling zero stays zero.
        if (capacity < 1) {
            throw new IllegalArgumentException(
                    MessageFormatter.format(capacity, "The capacity should be positive:")
            );
        }
        values = new long[capacity];
        size = 0;
    }

    public LongArrayList() {
        this(10);
    }

    public final void add(long value) {
        int oldCapacity = values.length;
        // Grows only when full: with capacity 10, the 11th add doubles it to 20 and copies the 10
        // existing values.
        if (size + 1 > oldCapacity) {
            long oldData[] = values;
            int newCapacity = oldCapacity * 2;
            values = new long[newCapacity];
            System.arraycopy(oldData, 0, values, 0, oldCapacity);
        }
        values[size++] = value;
    }

    @Override
    public final Object clone() {
        // Capacity equals the current size but is at least 1, so an empty list can still be
        // cloned; only the first size values are copied.
        LongArrayList clone = new LongArrayList(Math.max(size, 1));
        System.arraycopy(values, 0, clone.values, 0, size);
        clone.size = size;
        return clone;
    }

    @Override
    public final String toString() {
        if (size == 0) {
            return "[]";
        } else {
            StringBuilder stringBuilder = new StringBuilder("[");
            stringBuilder.append(values[0]);
            for (int i = 1; i != size; ++i) {
                stringBuilder.append(", ").append(values[i]);
            }
            stringBuilder.append(']');
            return stringBuilder.toString();
        }
    }
}
