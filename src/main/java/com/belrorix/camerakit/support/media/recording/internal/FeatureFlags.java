/*
 * Holds three boolean switches, each set to true by the static initializer when the class is
 * loaded.
 */
package com.belrorix.camerakit.support.media.recording.internal;

public abstract class FeatureFlags
{


    public static final boolean DEBUG_CHECKS;


    public static final boolean STRICT_MODE;


    public static final boolean TRACE_ENABLED;

    static {
        DEBUG_CHECKS = true;
        STRICT_MODE = true;
        TRACE_ENABLED = true;
    }
}
