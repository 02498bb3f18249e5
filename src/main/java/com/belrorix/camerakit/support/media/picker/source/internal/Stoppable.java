/*
 * Contract for a component that reports whether it is running or stopped and can be stopped.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

public interface Stoppable {
    boolean isRunning();

    boolean isStopped();

    void stop();
}
