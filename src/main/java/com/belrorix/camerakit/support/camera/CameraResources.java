package com.belrorix.camerakit.support.camera;

/**
 * Resource class of this module; it declares no resource IDs.
 */
public final class CameraResources {

    /**
     * Private so the class only acts as a namespace.
     */
    private CameraResources() {
        // Non-instantiable
    }
}
