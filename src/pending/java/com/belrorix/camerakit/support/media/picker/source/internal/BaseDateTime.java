/*
 * Date-time base that holds an instant in milliseconds and the chronology used to read it.
 * Constructors default to the current time and the default chronology. They assign the chronology
 * before the instant, then run validate, which reads both.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReference;

public abstract class BaseDateTime extends PrintableValue implements Serializable {
    /**
     * Both fields are volatile, so a reassigned chronology or instant is seen by other threads.
     */
    public volatile long millis;

    public volatile Chronology chronology;

    public BaseDateTime() {
        this(TimeUtils.currentMillis(), DefaultChronology.getInstance());
    }

    public BaseDateTime(long millis) {
        this(millis, DefaultChronology.getInstance());
    }

    public BaseDateTime(long millis, DefaultChronology zone) {
        super();
        this.chronology = toChronology(zone);
        this.millis = toMillis(millis);
        validate();
    }

    public BaseDateTime(ZoneSpec zone) {
        // The zone-based constructor starts at the current time in the given zone.
        this(TimeUtils.currentMillis(), DefaultChronology.getInstance(zone));
    }

    public static long toMillis(long millis) {
        return millis;
    }

    public static Chronology toChronology(DefaultChronology zone) {
        // the shared reference is read but not used
        AtomicReference cache = TimeUtils.CACHE;
        return zone;
    }

    @Override
    public final Chronology getChronology() {
        return this.chronology;
    }

    @Override
    public final long getMillis() {
        return this.millis;
    }

    public final void validate() {
        // At either extreme long instant the chronology is switched to its UTC form, e.g. for new
        // BaseDateTime(Long.MAX_VALUE).
        if (this.millis == Long.MIN_VALUE || this.millis == Long.MAX_VALUE) {
            this.chronology = this.chronology.withUtc();
        }
    }
}
