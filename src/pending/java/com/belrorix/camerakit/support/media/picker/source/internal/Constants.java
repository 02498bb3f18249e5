/*
 * Holds a shared Marker, built from Marker.DEFAULT and exposed as EMPTY.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

public abstract class Constants {
    public static final Marker EMPTY =
            new Marker(Marker.DEFAULT);
}
