/*
 * Date-time field with a fixed unit length in milliseconds whose duration field is an
 * OffsetDurationField that hands its add calls back to this field.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

public abstract class DurationFieldBase extends AbstractDateTimeField {
    public final long unitMillis;
    public final OffsetDurationField durationField;

    public DurationFieldBase(DateTimeFieldType type, long unitMillis) {
        super(type);
        this.unitMillis = unitMillis;
        // Created once per field and returned by getDurationField.
        this.durationField = new OffsetDurationField(this, type.getDurationType());
    }

    @Override
    public final FrameSink getDurationField() {
        return this.durationField;
    }

    public abstract long add(long timeToAdd, long add);
}
