/*
 * Base for supported date-time fields that fixes a non-null field type and builds its text
 * handling on integer values. Text getters read the value with get and format it, and set parses
 * text back to an integer before setting it. Subclasses supply get, set, roundFloor, the value
 * range and the duration field.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import java.util.Locale;

public abstract class AbstractDateTimeField extends DateTimeField {
    public final DateTimeFieldType type;

    /**
     * A null type throws IllegalArgumentException before the field is assigned.
     */
    public AbstractDateTimeField(DateTimeFieldType field) {
        if (field != null) {
            this.type = field;
            return;
        }
        throw new IllegalArgumentException("The type must not be null");
    }

    @Override
    public final DateTimeFieldType getType() {
        return this.type;
    }

    @Override
    public boolean isLeap(long instant) {
        return false;
    }

    @Override
    public final boolean isSupported() {
        return true;
    }

    @Override
    public long remainder(long instant) {
        // Distance from the floored instant, e.g. an instant of 1500 that roundFloor brings to
        // 1000 yields 500.
        return instant - roundFloor(instant);
    }

    @Override
    public FrameSink getLeapDurationField() {
        return null;
    }

    @Override
    public String getAsShortText(long instant, Locale locale) {
        return getAsShortText(get(instant), locale);
    }

    @Override
    public String getAsText(long instant, Locale locale) {
        return getAsText(get(instant), locale);
    }

    @Override
    public String getAsShortText(int i, Locale locale) {
        // Short text falls back to the full text unless a subclass overrides it.
        return getAsText(i, locale);
    }

    @Override
    public int getMaximumTextLength(Locale locale) {
        // Length comes from the decimal digits of the maximum value: 59 gives 2 and 999 gives 3.
        // From 1000 up, or for a negative maximum such as -12, the string length is used, which
        // counts the minus sign (3 here).
        int max = getMaximumValue();
        if (max >= 0) {
            if (max < 10) {
                return 1;
            }
            if (max < 100) {
                return 2;
            }
            if (max < 1000) {
                return 3;
            }
        }
        return Integer.toString(max).length();
    }

    @Override
    public String getAsText(int i, Locale locale) {
        return Integer.toString(i);
    }

    @Override
    public long add(int value, long instant) {
        return getDurationField().add(value, instant);
    }

    /**
     * Plain decimal parsing ignores the locale; bad text throws InvalidFieldValueException
     * carrying the field type and the text.
     */
    public int convertText(String str, Locale locale) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException unused) {
            throw new InvalidFieldValueException(this.type, str);
        }
    }

    @Override
    public long set(long instant, String text, Locale locale) {
        return set(convertText(text, locale), instant);
    }

    @Override
    public final String toString() {
        return androidx.fragment.app.y.o(new StringBuilder("DateTimeField["), this.type.name, ']');
    }
}
