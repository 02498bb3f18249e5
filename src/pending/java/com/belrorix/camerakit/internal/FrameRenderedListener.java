/*
 * Receives MediaCodec frame-rendered callbacks and passes the codec, presentation time and system
 * render time on, together with the stored RenderTarget. Mode 0 expects an AsyncFrameRenderer, and
 * any other value expects a SyncFrameRenderer.
 */
package com.belrorix.camerakit.internal;

import android.media.MediaCodec;

public final class FrameRenderedListener implements MediaCodec.OnFrameRenderedListener {
    public final int mode;
    public final FrameRenderer first;
    public final RenderTarget second;

    public FrameRenderedListener(FrameRenderer renderer, RenderTarget codec, int i) {
        this.mode = i;
        this.first = renderer;
        this.second = codec;
    }

    @Override
    public final void onFrameRendered(MediaCodec mediaCodec, long j, long j2) {
        switch (mode) {
            case 0:
                ((AsyncFrameRenderer) first).handleRenderedFrame(second, mediaCodec, j, j2);
                return;
            default:
                ((SyncFrameRenderer) first).reportRenderedFrame(second, mediaCodec, j, j2);
                return;
        }
    }
}
