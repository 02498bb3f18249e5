package com.belrorix.camerakit.kotlin;

/**
 * Resource class of this module; it declares no resource IDs.
 */
public final class KotlinResources {

    private KotlinResources() {
        // Non-instantiable
    }
}
