/*
 * Day-of-week field limited to 1 through 7 whose value comes from CalendarChronology and whose
 * names and parsing come from the locale's symbol tables. Its range is the chronology's weeks
 * field.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import java.util.Locale;

public final class LocalizedTextField extends RangedDateTimeField {
    public final CalendarChronology chronology;

    public LocalizedTextField(CalendarChronology chronology, FrameSink frameSink) {
        super(DateTimeFieldType.DAY_OF_WEEK, frameSink);
        this.chronology = chronology;
    }

    @Override
    public final int get(long instant) {
        return CalendarChronology.getDayOfWeek(instant);
    }

    @Override
    public final String getAsShortText(int i, Locale locale) {
        // The value is used directly as the array index, so 7 reads slot 7 of the short names.
        return LocaleSymbols.forLocale(locale).shortDayOfWeekNames[i];
    }

    @Override
    public final String getAsText(int i, Locale locale) {
        return LocaleSymbols.forLocale(locale).dayOfWeekNames[i];
    }

    @Override
    public final int getMaximumTextLength(Locale locale) {
        return LocaleSymbols.forLocale(locale).maxDayOfWeekLength;
    }

    @Override
    public final int convertText(String str, Locale locale) {
        LocaleSymbols localeValues = LocaleSymbols.forLocale(locale);
        // Text must match a key in the locale's map exactly; no match throws
        // InvalidFieldValueException.
        Integer num = (Integer) localeValues.dayOfWeekValues.get(str);
        if (num != null) {
            return num.intValue();
        }
        throw new InvalidFieldValueException(DateTimeFieldType.DAY_OF_WEEK, str);
    }

    @Override
    public final FrameSink getRangeDurationField() {
        return this.chronology.weeksField;
    }

    @Override
    public final int getMinimumValue() {
        return 1;
    }

    @Override
    public final int getMaximumValue() {
        return 7;
    }
}
