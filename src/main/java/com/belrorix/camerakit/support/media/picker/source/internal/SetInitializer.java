/*
 * Constructing one allocates a new empty HashSet and keeps no fields.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import java.util.HashSet;

public final class SetInitializer {
    public SetInitializer() {
        new HashSet<>();
    }
}
