/*
 * Holds no members, and the private constructor stops any instance being made.
 */
package com.belrorix.camerakit.api;

public final class ApiConstants {

    private ApiConstants() {
        // No instances.
    }

}
