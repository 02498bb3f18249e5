/*
 * Maps a single value through the parent's zipper by wrapping it in a one-element array; a null
 * zipper result throws NullPointerException with a message.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import java.util.Objects;

public final class ZipFunction implements Mapper {
    public final ZipObservable parent;

    public ZipFunction(ZipObservable zipObs) {
        this.parent = zipObs;
    }

    @Override
    public final Object apply(Object obj) {
        Object[] values = new Object[]{obj};
        Object zipped = this.parent.zipper.apply(values);
        Objects.requireNonNull(zipped, "The zipper returned a null value");
        return zipped;
    }
}
