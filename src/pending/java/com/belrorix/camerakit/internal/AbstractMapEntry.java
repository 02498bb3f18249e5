/*
 * Gives map entries equality, hashing and text built from the key and values list of a
 * KeyValuesEntry, so every method casts this to that type and any other subclass throws
 * ClassCastException.
 */
package com.belrorix.camerakit.internal;

import java.util.List;
import java.util.Map;

public abstract class AbstractMapEntry implements Map.Entry {
    @Override
    public final boolean equals(Object object) {
        if (object instanceof Map.Entry) {
            Map.Entry that = (Map.Entry) object;
            KeyValuesEntry entry = (KeyValuesEntry) this;
            if (ObjectUtils.equal(entry.key, that.getKey()) && ObjectUtils.equal(entry.values, that.getValue())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        KeyValuesEntry entry = (KeyValuesEntry) this;
        Object k = entry.key;
        List v = entry.values;
        // Follows the Map.Entry hash rule, key hash XOR value hash, with zero standing in for
        // null.
        return (k == null ? 0 : k.hashCode()) ^ (v != null ? v.hashCode() : 0);
    }

    @Override
    public final String toString() {
        KeyValuesEntry entry = (KeyValuesEntry) this;
        return entry.key + "=" + entry.values;
    }
}
