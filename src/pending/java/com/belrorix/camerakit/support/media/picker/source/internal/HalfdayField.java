/*
 * Two-valued field whose value comes from the sign of the chronology's year: 0 for years at or
 * below zero, 1 for positive years. Setting the other value negates the year. Text maps through
 * the locale's halfday names and values.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import java.util.Locale;

public final class HalfdayField extends AbstractDateTimeField {
    public final BasicCalendar chronology;
    public HalfdayField(BasicCalendar chronology) {
        super(DateTimeFieldType.HALFDAY_OF_DAY);
        this.chronology = chronology;
    }

    @Override
    public final int get(long instant) {
        // Year 0 counts with the negative years and yields 0.
        if (chronology.getYear(instant) <= 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public final String getValueText(int fieldValue, Locale locale) {
        LocaleSymbols symbols = LocaleSymbols.forLocale(locale);
        return symbols.halfdayNames[fieldValue];
    }

    @Override
    public final int getMaximumTextLength(Locale locale) {
        LocaleSymbols symbols = LocaleSymbols.forLocale(locale);
        return symbols.maxHalfdayNameLength;
    }

    @Override
    public final DurationField getDurationField() {
        // The unit is an unsupported HALFDAYS field, and the leap field below is null.
        return UnsupportedDurationField.getInstance(DurationFieldType.HALFDAYS);
    }

    @Override
    public final DurationField getLeapDurationField() {
        return null;
    }

    @Override
    public final int getMinimum() {
        return 0;
    }

    @Override
    public final int getMaximum() {
        return 1;
    }

    @Override
    public final long set(int value, long instant) {
        // Values outside 0..1 throw before the instant is touched.
        FieldBounds.verifyValueBounds(this, value, 0, 1);
        if (get(instant) == value) {
            return instant;
        }
        int y = chronology.getYear(instant);
        // Only the year's sign flips: for year 5, asking for 0 returns setYear(-5, instant).
        return chronology.setYear(-y, instant);
    }

    @Override
    public final long roundFloor(long instant) {
        // Value 1 floors to year 1 set on instant 0, and value 0 floors to Long.MIN_VALUE.
        if (get(instant) == 1) {
            return chronology.setYear(1, 0L);
        }
        return Long.MIN_VALUE;
    }

    @Override
    public final long setAsText(long instant, String text, Locale locale) {
        LocaleSymbols symbols = LocaleSymbols.forLocale(locale);
        // Text is looked up in the halfdayValues map, and a string with no entry throws.
        Integer i = (Integer) symbols.halfdayValues.get(text);
        if (i == null) {
            throw new IllegalFieldValueException(DateTimeFieldType.HALFDAY_OF_DAY, text);
        }
        return set(i.intValue(), instant);
    }
}
