/*
 * A RecorderState named "Stopped", constructed with 0 and shared through a static instance created
 * when the class loads.
 */
package com.belrorix.camerakit.support.media.recording.internal;

public final class StoppedState extends RecorderState {

    public static final StoppedState instance;

    public StoppedState() {
        super("Stopped", 0);
    }

    static {
        instance = new StoppedState();
    }

}
