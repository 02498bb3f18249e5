/*
 * Stands in for the native half of the device's SurfaceTexture (Robolectric's own shadow leaves
 * its native methods empty): each SurfaceTexture is made known to the buffer-queue stand-in
 * (bufferqueue.BufferQueueStandIn) so that frames queued into a Surface made from it reach it,
 * release() marks it released, updateTexImage() latches the last queued frame and getTimestamp()
 * returns that frame's time. Installed for every Robolectric run by robolectric.properties.
 */
package host;

import android.graphics.SurfaceTexture;

import bufferqueue.BufferQueueStandIn;

import java.lang.ref.WeakReference;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceTexture;

@Implements(SurfaceTexture.class)
public class SurfaceTextureShadow extends ShadowSurfaceTexture {

    @RealObject private SurfaceTexture surfaceTexture;

    @Implementation
    protected void nativeInit(boolean isDetached, int texName, boolean singleBufferMode,
            WeakReference<SurfaceTexture> weakSelf) {
        BufferQueueStandIn.created(surfaceTexture);
    }

    @Implementation
    protected void nativeUpdateTexImage() {
        BufferQueueStandIn.latch(surfaceTexture);
    }

    @Implementation
    protected long nativeGetTimestamp() {
        return BufferQueueStandIn.latchedTimestamp(surfaceTexture);
    }

    @Implementation
    protected void nativeRelease() {
        BufferQueueStandIn.released(surfaceTexture);
    }

    @Implementation
    protected boolean nativeIsReleased() {
        return BufferQueueStandIn.isReleased(surfaceTexture);
    }
}
