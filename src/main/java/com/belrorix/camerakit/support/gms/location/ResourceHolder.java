/*
 * Holds nothing; its private constructor prevents any instance being created.
 */
package com.belrorix.camerakit.support.gms.location;

public final class ResourceHolder {
    private ResourceHolder() {
    }
}
