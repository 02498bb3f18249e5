/*
 * Holds no members; the private constructor below keeps anyone from making an instance.
 */
package com.belrorix.camerakit.support.permissions;

public final class PermissionResourceIds {
    private PermissionResourceIds() {
    }
}
