/*
 * Fixed instant holding the millisecond value given at construction, always reported in the UTC
 * ISO chronology.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import java.io.Serializable;

public final class MillisDuration extends AbstractInstant implements Serializable {
    public final long millis;

    public MillisDuration(long millis) {
        super();
        this.millis = millis;
    }

    @Override
    public final Chronology getChronology() {
        return IsoCalendar.UTC;
    }

    @Override
    public final long getMillis() {
        return millis;
    }
}
