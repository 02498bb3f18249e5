/*
 * Base for duration fields that stores a non-null type and reports itself as supported. It orders
 * fields by the length of one unit in milliseconds.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import java.io.Serializable;

public abstract class AbstractDurationField extends DurationField implements Serializable {
    public final DurationFieldType type;

    public AbstractDurationField(DurationFieldType type) {
        // A null type is rejected here, so getType and toString can rely on the field being set.
        if (type == null) {
            throw new IllegalArgumentException("The type must not be null");
        }
        this.type = type;
    }

    @Override
    public final DurationFieldType getType() {
        return type;
    }

    /**
     * Always returns true.
     *
     * @return true always
     */
    @Override
    public final boolean isSupported() {
        return true;
    }

    @Override
    public final int compareTo(Object durationField) {
        // The cast throws ClassCastException for an argument that is not a DurationField; for
        // example, units of 1000 and 60000 millis compare as -1.
        long otherMillis = ((DurationField) durationField).getUnitMillis();
        long thisMillis = getUnitMillis();
        if (thisMillis == otherMillis) {
            return 0;
        }
        if (thisMillis < otherMillis) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * Gets the duration field as a textual description.
     *
     * @return the duration field as a description
     */
    @Override
    public final String toString() {
        // A type whose name is seconds prints as DurationField[seconds].
        return "DurationField[" + type.name + ']';
    }

}
