package com.belrorix.camerakit.support.media.recording.internal;

/**
 * Holds one shared Sentinel built from Sentinel.VALUE, created when the class loads.
 */
public abstract class EmptyHolder
{

    public static final Sentinel EMPTY =
            new Sentinel(
                    Sentinel.VALUE);
}
