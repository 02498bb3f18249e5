/*
 * Returns the dependency list for a library name: the one known name has no dependencies, and any
 * other name raises IllegalArgumentException.
 */
package com.dalmenix.sdk;

import java.util.Collections;
import java.util.List;

final class CamplatGenericDsoDependencies {

    public CamplatGenericDsoDependencies() {}

    public static List<String> getForLibrary(String libName) {
        switch (libName) {
            case "camplat+.camkit.production.ef23486cfbe2c4bce25146e878d60f11b20e24da":
                return Collections.emptyList();
            default:
                throw new IllegalArgumentException("Unknown library name: " + libName);
        }
    }
}
