/*
 * Chronology with no zone: zone changes and UTC conversion return the same instance, and getZone
 * returns null.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

public final class UTCChronology extends AbstractChronology {
    @Override
    public final Chronology withZone(DateTimeZone zone) {
        return this;
    }

    @Override
    public final Chronology withUtc() {
        return this;
    }

    @Override
    public final DateTimeZone getZone() {
        return null;
    }

    @Override
    public final String toString() {
        // Printed as the fully qualified class name.
        return UTCChronology.class.getName();
    }
}
