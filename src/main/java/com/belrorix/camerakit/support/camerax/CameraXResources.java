package com.belrorix.camerakit.support.camerax;

/**
 * Resource class of this module; it declares no resource IDs.
 */
public final class CameraXResources {

    /**
     * Private so the class only acts as a namespace.
     */
    private CameraXResources() {
        // Non-instantiable
    }
}
