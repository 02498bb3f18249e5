/*
 * BaseDateTime subclass adding nothing; both constructors pass straight to the parent.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

public final class OffsetDuration extends BaseDateTime {
    public OffsetDuration() {
        super();
    }

    public OffsetDuration(long instant) {
        super(instant);
    }
}
