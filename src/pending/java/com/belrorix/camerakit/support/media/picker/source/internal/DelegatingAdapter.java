/*
 * Factory that hands each cursor to CameraRollMediaSource2.createAdapter and returns that adapter.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

public final class DelegatingAdapter implements MediaAdapterFactory {
    @Override
    public final MediaAdapter create(MediaCursor cursor) {
        return CameraRollMediaSource2.createAdapter(cursor);
    }
}
