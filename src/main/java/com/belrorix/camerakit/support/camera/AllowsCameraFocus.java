package com.belrorix.camerakit.support.camera;

import android.util.Size;

import java.io.Closeable;

/**
 * Allows to focus and meter the camera.
 */
public interface AllowsCameraFocus {

    /**
     * Focuses and meters the camera on the given point; the returned {@link Closeable} ends it.
     *
     * @param width first coordinate of the point.
     * @param height second coordinate of the point.
     * @param meteringRegion size the coordinates relate to.
     */
    Closeable focusAndMeterOn(float width, float height, Size meteringRegion);
}
