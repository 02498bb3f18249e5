/*
 * Stateless object whose only behaviour is a fixed toString label.
 */
package com.belrorix.camerakit.support.media.recording.internal;

public final class EglLock {

    @Override
    public final String toString() {
        return "[MediaEngine EGL lock]";
    }

}
