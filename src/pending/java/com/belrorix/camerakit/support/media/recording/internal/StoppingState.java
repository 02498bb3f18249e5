/*
 * A RecorderState named "Stopping", constructed with 0 and shared through a static instance that
 * is created when the class loads.
 */
package com.belrorix.camerakit.support.media.recording.internal;

public final class StoppingState extends RecorderState {

    public static final StoppingState instance;

    public StoppingState() {
        super("Stopping", 0);
    }

    static {
        instance = new StoppingState();
    }

}
