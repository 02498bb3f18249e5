/*
 * Exposes one eagerly created, shared instance through INSTANCE.
 */
package com.belrorix.camerakit.support.media.recording.internal;

public final class SingletonHolder {

    public static final SingletonHolder INSTANCE = new SingletonHolder();

}
