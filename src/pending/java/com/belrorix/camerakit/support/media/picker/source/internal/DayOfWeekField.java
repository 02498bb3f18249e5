/*
 * Day-of-week field measured in days within a weeks range, with names taken from the locale's
 * weekday symbols.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import java.util.Locale;

public final class DayOfWeekField extends PreciseDateTimeField {

    public DayOfWeekField() {
        super(DateTimeFieldType.DAY_OF_WEEK, BasicCalendar.daysField(), BasicCalendar.weeksField());
    }

    @Override
    public final int getMaximumTextLength(Locale locale) {
        LocaleSymbols symbols = LocaleSymbols.forLocale(locale);
        return symbols.maxWeekdayNameLength;
    }

    @Override
    public final String getValueText(int fieldValue, Locale locale) {
        LocaleSymbols symbols = LocaleSymbols.forLocale(locale);
        // The value indexes the name array directly, so a value outside its bounds throws
        // ArrayIndexOutOfBoundsException.
        return symbols.weekdayNames[fieldValue];
    }

    @Override
    public final long setAsText(long instant, String text, Locale locale) {
        LocaleSymbols symbols = LocaleSymbols.forLocale(locale);
        String[] weekdays = symbols.weekdayNames;
        // Names are compared case-insensitively from the end, so with duplicate names the highest
        // index wins. The matching index becomes the value passed to set, and no match throws.
        for (int i = weekdays.length - 1; i >= 0; --i) {
            if (weekdays[i].equalsIgnoreCase(text)) {
                return set(i, instant);
            }
        }
        throw new IllegalFieldValueException(DateTimeFieldType.DAY_OF_WEEK, text);
    }
}
