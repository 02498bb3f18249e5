/*
 * Imprecise duration whose unit length and both add forms are taken from its owning field.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

public final class OffsetDurationField extends AbstractDurationField {
    public final DurationFieldBase field;

    public OffsetDurationField(DurationFieldBase durationFieldBase, DurationFieldType type) {
        super(type);
        this.field = durationFieldBase;
    }

    @Override
    public final boolean isPrecise() {
        // Reported as imprecise even though getUnitMillis returns the owner's fixed unit.
        return false;
    }

    @Override
    public final long getUnitMillis() {
        return this.field.unitMillis;
    }

    @Override
    public final long add(long timeToadd, long add) {
        // Both overloads forward their arguments unchanged to the owning field's add methods.
        return this.field.add(timeToadd, add);
    }

    @Override
    public final long add(int value, long instant) {
        return this.field.add(value, instant);
    }
}
