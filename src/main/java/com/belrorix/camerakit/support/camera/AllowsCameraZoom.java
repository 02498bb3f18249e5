package com.belrorix.camerakit.support.camera;

/**
 * Allows to zoom the camera.
 */
public interface AllowsCameraZoom {

    /**
     * Zooms the camera by the given scale factor.
     *
     * @param scaleFactor a factor used to change the zoom level.
     */
    void zoomBy(float scaleFactor);
}
