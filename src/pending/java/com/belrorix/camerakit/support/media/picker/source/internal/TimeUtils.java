/*
 * Static time helpers: current wall-clock millis, a fallback chronology, locale date symbols and
 * time-zone lookup into a map.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import java.text.DateFormatSymbols;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public abstract class TimeUtils {
    public static final AtomicReference CACHE = new AtomicReference();

    public static final long currentMillis() {
        return System.currentTimeMillis();
    }

    public static final Chronology checkChronology(Chronology chronology) {
        // A null chronology is replaced with the default chronology for the default time zone.
        if (chronology != null) {
            return chronology;
        }
        DefaultChronology zoneChronology = DefaultChronology.UTC_INSTANCE;
        return DefaultChronology.getInstance(DateTimeZone.getDefault());
    }

    public static final DateFormatSymbols getDateFormatSymbols(Locale locale) {
        try {
            // The factory method is called reflectively; any exception there falls back to the
            // DateFormatSymbols constructor for the locale.
            return (DateFormatSymbols) DateFormatSymbols.class.getMethod("getInstance", new Class[]{Locale.class}).invoke(null, new Object[]{locale});
        } catch (Exception e) {
            return new DateFormatSymbols(locale);
        }
    }

    public static void putParsed(LinkedHashMap linkedHashMap, String str, String value) {
        try {
            // An id that forId rejects with a RuntimeException is skipped, leaving the map
            // unchanged for that key.
            linkedHashMap.put(str, DateTimeZone.forId(value));
        } catch (RuntimeException ignored) {
        }
    }
}
