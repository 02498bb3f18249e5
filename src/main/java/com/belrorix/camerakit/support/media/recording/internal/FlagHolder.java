/*
 * Holds no usable state: the constructor creates an AtomicBoolean initialised to false and stores
 * it nowhere.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FlagHolder {

    public FlagHolder() {
        new AtomicBoolean(false);
    }

}
