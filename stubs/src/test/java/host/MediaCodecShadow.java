/*
 * Stands in for the device's hardware encoder fed through an input surface. Robolectric's MediaCodec
 * shadow (fake codecs that copy input to output, kept as they are) makes no input surfaces:
 * MediaCodec.createPersistentInputSurface() returned null and setInputSurface then refused it
 * ("not a PersistentSurface"), and its codecs only make output for input buffers queued by the app.
 * Here createPersistentInputSurface() returns a PersistentSurface, as on a device, and
 * setInputSurface takes it: each frame swapped into that surface (EglShadow) is queued into the
 * codec as the surface's input, so the fake codec hands one output buffer to the app through its
 * own callback path, with the frame's presentation time; the buffer the app releases goes back to
 * the surface (the app is offered no input buffers). The codec's buffers are sized for one
 * frame of the configured stream (bit rate / 8 / frame rate bytes); no pixels travel (GL draws
 * nothing on the host), so the frame is zeros. A frame that comes while the app still holds the
 * codec's buffer, or after the codec stopped, is dropped. Installed for every Robolectric run by
 * robolectric.properties.
 */
package host;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

@Implements(MediaCodec.class)
public class MediaCodecShadow extends ShadowMediaCodec {

    // Input surface -> the codec that took it.
    private static final Map<Object, MediaCodecShadow> byInputSurface = new ConcurrentHashMap<>();

    private int frameBytes;

    @Implementation
    protected static Surface native_createPersistentInputSurface() {
        Class<?> persistentSurface = ReflectionHelpers.loadClass(
                MediaCodec.class.getClassLoader(), "android.media.MediaCodec$PersistentSurface");
        return (Surface) ReflectionHelpers.callConstructor(persistentSurface);
    }

    @Implementation
    protected static void native_releasePersistentInputSurface(Surface surface) {
    }

    @Implementation
    protected void native_setInputSurface(Surface surface) {
        MediaFormat format = getInputFormat();
        frameBytes = format.getInteger(MediaFormat.KEY_BIT_RATE) / 8 / format.getInteger(MediaFormat.KEY_FRAME_RATE);
        ByteBuffer[] inputs = ReflectionHelpers.getField(this, "inputBuffers");
        ByteBuffer[] outputs = ReflectionHelpers.getField(this, "outputBuffers");
        for (int i = 0; i < inputs.length; i++) {
            inputs[i] = ByteBuffer.allocateDirect(frameBytes);
            outputs[i] = ByteBuffer.allocateDirect(frameBytes);
        }
        byInputSurface.values().remove(this);
        byInputSurface.put(surface, this);
    }

    @Implementation
    protected void native_stop() {
        byInputSurface.values().remove(this);
    }

    @Implementation
    protected void native_release() {
        byInputSurface.values().remove(this);
    }

    /**
     * An output buffer the app is done with goes back to the input surface, not to the app: a codec
     * fed by a surface offers no input buffers (no onInputBufferAvailable for each frame).
     */
    @Implementation
    protected synchronized void releaseOutputBuffer(int index, boolean render) {
        if (!byInputSurface.containsValue(this)) {
            super.releaseOutputBuffer(index, render);
            return;
        }
        List<Integer> free = ReflectionHelpers.getField(this, "inputBuffersPendingQueuing");
        free.add(index);
    }

    /** A frame was swapped into surface: the codec that took it as its input surface encodes it. */
    static void frameQueued(Object surface, long presentationNs) {
        MediaCodecShadow codec = byInputSurface.get(surface);
        if (codec != null) {
            codec.encode(presentationNs);
        }
    }

    private synchronized void encode(long presentationNs) {
        // The fake codec's input buffers that the surface holds: it fills one.
        List<Integer> free = ReflectionHelpers.getField(this, "inputBuffersPendingQueuing");
        if (free.isEmpty()) {
            return;
        }
        native_queueInputBuffer(free.get(0), 0, frameBytes, presentationNs / 1000, 0);
    }

    @Resetter
    public static void reset() {
        byInputSurface.clear();
    }
}
