/*
 * A stateless AudioRecordingReporter with a shared instance that is created when the class loads.
 */
package com.belrorix.camerakit.support.media.recording.internal;

public final class DefaultProvider implements AudioRecordingReporter {

    public static final DefaultProvider instance;

    public DefaultProvider() {
    }

    static {
        instance = new DefaultProvider();
    }

}
