/*
 * An open-addressing hash set with linear probing over a power-of-two table. It only supports add,
 * which ignores duplicates and doubles the table once size reaches 75% of capacity. A null element
 * throws when its hashCode is called.
 */
package com.belrorix.camerakit.support.media.recording.internal;

public final class ObjectHashSet {

    public Object[] table;
    public int size;
    public int mask;
    public int threshold;

    public final void add(Object obj) {
        Object[] table = this.table;
        int mask = this.mask;
        // Multiplying by the golden ratio constant spreads the hash before masking.
        int hash = obj.hashCode() * -1640531527;
        // XORing in the high 16 bits before masking lets the upper bits of the hash affect small
        // tables.
        int idx = (hash ^ hash >>> 16) & mask;

        Object o = table[idx];
        // An element already present, whether in its home slot or further along the probe chain,
        // returns without changing size.
        if (o != null) {
            if (o.equals(obj)) {
                return;
            }

            while (true) {
                // Probing wraps past the last slot back to zero through the mask. The load limit
                // guarantees that a null slot exists.
                idx = (idx + 1) & mask;
                o = table[idx];
                if (o == null) {
                    break;
                }
                if (o.equals(obj)) {
                    return;
                }
            }
        }

        table[idx] = obj;
        int size = ++this.size;
        // The growth check happens after the insert. For example, with 16 slots the threshold is
        // 12, so the 12th distinct element triggers a resize to 32.
        if (size < threshold) {
            return;
        }

        table = this.table;
        int oldCapacity = table.length;
        int newCapacity = oldCapacity << 1;
        mask = newCapacity - 1;
        Object[] newTable = new Object[newCapacity];

        // Walks the old table downward from its top index, skipping null slots, and reinserts
        // exactly size elements into the doubled table.
        for (int valueCount = size; valueCount != 0; --valueCount) {
            --oldCapacity;

            for (obj = table[oldCapacity]; obj == null; obj = table[oldCapacity]) {
                --oldCapacity;
            }

            hash = obj.hashCode() * -1640531527;
            idx = (hash ^ hash >>> 16) & mask;
            // Collisions in the new table are resolved with the same wrapping linear probe.
            if (newTable[idx] != null) {
                ++idx;

                while (true) {
                    idx &= mask;
                    if (newTable[idx] == null) {
                        break;
                    }
                    ++idx;
                }
            }

            newTable[idx] = table[oldCapacity];
        }

        this.mask = mask;
        this.threshold = (int) ((float) newCapacity * 0.75F);
        this.table = newTable;
    }

    public ObjectHashSet() {
        // The capacity is whatever nextPowerOfTwo gives for 16. The mask and threshold are derived
        // from it, so the table length must be a power of two.
        int initial = IntMath.nextPowerOfTwo(16);
        this.mask = initial - 1;
        this.threshold = (int) (initial * 0.75F);
        this.table = new Object[initial];
    }
}
