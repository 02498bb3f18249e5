/*
 * Stands in for the device's buffer queues between a frame producer and a SurfaceTexture, which
 * the host (Robolectric on the JVM) does not have. On a device, a producer that queues a buffer
 * into a SurfaceTexture (the camera filling a capture target, GL swapping buffers into a Surface
 * made from it) makes the native side post to the SurfaceTexture's frame handler, which calls its
 * OnFrameAvailableListener on the listener's looper; updateTexImage then latches the frame and
 * getTimestamp returns the frame's time. On the host nothing is queued (the camera and GL are
 * fakes), so the producers' stand-ins (the host camera's repeating request, the lens engine
 * stand-in) call frameQueued here, which posts as the native side does. A frame carries pixels
 * only where its producer has them (the host camera showing a picture); GL draws nothing on the
 * host, so frames from GL carry none (black). A frame the consumer has not taken yet is replaced
 * by the next one. The
 * host's SurfaceTexture shadow registers each SurfaceTexture here (so that a Surface made from one
 * can be traced back to it), marks releases and latches timestamps.
 */
package bufferqueue;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public final class BufferQueueStandIn {

    /** A frame's pixels: width x height ARGB colours, row by row. */
    public static final class Pixels {
        public final int width;
        public final int height;
        public final int[] argb;

        public Pixels(int width, int height, int[] argb) {
            this.width = width;
            this.height = height;
            this.argb = argb;
        }
    }

    /** What the queue knows of one SurfaceTexture: the last queued and the latched frame's time. */
    private static final class Queue {
        Pixels queuedPixels;
        long queuedTimestamp;
        long latchedTimestamp;
        boolean released;
    }

    // Surface(SurfaceTexture) names the Surface after surfaceTexture.toString(): the key here.
    private static final Map<String, WeakReference<SurfaceTexture>> byName = new HashMap<>();
    private static final Map<SurfaceTexture, Queue> queues = new WeakHashMap<>();
    // Read on every frame: looked up once.
    private static final Field SURFACE_NAME = field(Surface.class, "mName");
    private static final Field FRAME_HANDLER = field(SurfaceTexture.class, "mOnFrameAvailableHandler");

    private BufferQueueStandIn() {
    }

    /** A SurfaceTexture was created: Surfaces made from it can be traced back to it. */
    public static synchronized void created(SurfaceTexture surfaceTexture) {
        for (Iterator<WeakReference<SurfaceTexture>> it = byName.values().iterator(); it.hasNext(); ) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
        byName.put(surfaceTexture.toString(), new WeakReference<>(surfaceTexture));
        queues.put(surfaceTexture, new Queue());
    }

    /** The SurfaceTexture was released: frames queued into it from now on are dropped. */
    public static synchronized void released(SurfaceTexture surfaceTexture) {
        queue(surfaceTexture).released = true;
        byName.remove(surfaceTexture.toString());
    }

    public static synchronized boolean isReleased(SurfaceTexture surfaceTexture) {
        return queue(surfaceTexture).released;
    }

    /** updateTexImage: the last queued frame becomes the texture's image. */
    public static synchronized void latch(SurfaceTexture surfaceTexture) {
        Queue queue = queue(surfaceTexture);
        queue.latchedTimestamp = queue.queuedTimestamp;
    }

    /** getTimestamp: the time of the frame the last updateTexImage latched, in nanoseconds. */
    public static synchronized long latchedTimestamp(SurfaceTexture surfaceTexture) {
        return queue(surfaceTexture).latchedTimestamp;
    }

    /** The time of the last frame queued into the SurfaceTexture (latched or not), in nanoseconds. */
    public static synchronized long queuedTimestamp(SurfaceTexture surfaceTexture) {
        return queue(surfaceTexture).queuedTimestamp;
    }

    /** The pixels of the last frame queued into the SurfaceTexture, or null (none queued, or black). */
    public static synchronized Pixels queuedPixels(SurfaceTexture surfaceTexture) {
        return queue(surfaceTexture).queuedPixels;
    }

    /** The SurfaceTexture a Surface was made from, or null (released, or not made from one). */
    public static synchronized SurfaceTexture surfaceTextureOf(Surface surface) {
        Object name = read(SURFACE_NAME, surface);
        WeakReference<SurfaceTexture> ref = name == null ? null : byName.get(name.toString());
        return ref == null ? null : ref.get();
    }

    /**
     * A producer queued a frame taken at timestampNs into the Surface: it reaches the
     * SurfaceTexture the Surface was made from. False when the frame goes nowhere (the
     * SurfaceTexture is released, or the Surface is not made from one).
     */
    public static boolean frameQueued(Surface surface, long timestampNs) {
        return frameQueued(surface, timestampNs, null);
    }

    /** As frameQueued(surface, timestampNs), for a frame that carries pixels (null: black). */
    public static boolean frameQueued(Surface surface, long timestampNs, Pixels pixels) {
        // Not surface.isValid(): with Robolectric's native graphics a Surface made from a
        // SurfaceTexture has no native object and is never valid. A released SurfaceTexture ends it.
        if (surface == null) {
            return false;
        }
        SurfaceTexture surfaceTexture = surfaceTextureOf(surface);
        return surfaceTexture != null && frameQueued(surfaceTexture, timestampNs, pixels);
    }

    /**
     * A producer queued a frame taken at timestampNs into the SurfaceTexture: its
     * OnFrameAvailableListener is called on the listener's looper, as SurfaceTexture's
     * postEventFromNative does. False when no listener is set or the SurfaceTexture is released
     * (the frame is still the one the next updateTexImage latches).
     */
    public static boolean frameQueued(SurfaceTexture surfaceTexture, long timestampNs) {
        return frameQueued(surfaceTexture, timestampNs, null);
    }

    private static boolean frameQueued(SurfaceTexture surfaceTexture, long timestampNs, Pixels pixels) {
        synchronized (BufferQueueStandIn.class) {
            Queue queue = queue(surfaceTexture);
            if (queue.released) {
                return false;
            }
            queue.queuedTimestamp = timestampNs;
            queue.queuedPixels = pixels;
        }
        Handler handler = (Handler) read(FRAME_HANDLER, surfaceTexture);
        if (handler == null) {
            return false;
        }
        // Message 0 is the frame-available message; one still waiting already announces this frame.
        if (!handler.hasMessages(0)) {
            handler.sendEmptyMessage(0);
        }
        return true;
    }

    /** Whether someone listens for the SurfaceTexture's frames. */
    public static boolean hasFrameListener(SurfaceTexture surfaceTexture) {
        return read(FRAME_HANDLER, surfaceTexture) != null;
    }

    private static Queue queue(SurfaceTexture surfaceTexture) {
        Queue queue = queues.get(surfaceTexture);
        if (queue == null) {
            queue = new Queue();
            queues.put(surfaceTexture, queue);
        }
        return queue;
    }

    private static Field field(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no " + type.getSimpleName() + "." + name + " on this platform", e);
        }
    }

    private static Object read(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
