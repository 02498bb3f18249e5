package com.belrorix.camerakit.support.arcore;

/**
 * Resource class of this module; it declares no resource IDs.
 */
public final class ArCoreResources {

    /**
     * Private so the class only acts as a namespace.
     */
    private ArCoreResources() {
        // Non-instantiable
    }
}
