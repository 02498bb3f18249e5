/*
 * Abstract contract for a calendar field. It covers reading the field's value from a millisecond
 * instant, setting and adding to it, rounding, range limits, and locale-aware text in both
 * directions. Only addWrapped and getMinimumValue have bodies here, and both rest on abstract
 * members.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import java.util.Locale;

public abstract class DateTimeField {

    public abstract DateTimeFieldType getType();

    public abstract boolean isSupported();

    public abstract boolean isLeap(long instant);

    public abstract int get(long instant);

    public abstract int getMaximumTextLength(Locale locale);

    public abstract String getValueShortText(int fieldValue, Locale locale);

    public abstract String getInstantShortText(long instant, Locale locale);

    public abstract String getValueText(int fieldValue, Locale locale);

    public abstract String getInstantText(long instant, Locale locale);

    public abstract DurationField getDurationField();

    public abstract DurationField getRangeDurationField();

    public abstract int getMinimum();

    public abstract int getMaximum();

    public abstract long roundCeiling(long instant);

    public abstract long roundFloor(long instant);

    public abstract DurationField getLeapDurationField();

    public abstract long add(int value, long instant);

    /**
     * By default the value is set, not added: addWrapped(3, t) returns set(3, t), so subclasses
     * need to override it for offset arithmetic.
     */
    public long addWrapped(int value, long instant) {
        return set(value, instant);
    }

    public abstract long set(int value, long instant);

    public abstract long setAsText(long instant, String text, Locale locale);

    /**
     * The instant is ignored, so the result always equals getMinimum().
     */
    public int getMinimumValue(long instant) {
        return getMinimum();
    }

}
