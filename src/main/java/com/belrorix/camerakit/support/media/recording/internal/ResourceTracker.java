/*
 * Stateless tracker; create() is a static factory returning a new instance on each call.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import java.util.HashSet;
import java.util.LinkedList;

public final class ResourceTracker {

    public ResourceTracker() {
        new HashSet<>();
        new LinkedList<>();
    }
    public static ResourceTracker create() {
        return new ResourceTracker();
    }
}
