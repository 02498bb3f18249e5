/*
 * Callback notified whenever a media session connection is added or removed.
 */
package com.belrorix.camerakit.internal;

public interface ConnectionListener {
    void onAdded(MediaSessionConnection mediaSessionConnection);
    void onRemoved(MediaSessionConnection mediaSessionConnection);
}
