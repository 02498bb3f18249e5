/*
 * Stands in for the device's camera streaming into a capture session's targets. Robolectric's
 * session shadow takes a repeating request and delivers nothing; here, while a repeating request
 * is set, a background thread ("host-camera") queues a frame into each of the request's target
 * Surfaces at the request's frame rate (the upper bound of CONTROL_AE_TARGET_FPS_RANGE, else 30
 * fps), through the buffer-queue stand-in (bufferqueue.BufferQueueStandIn): a target made from a
 * SurfaceTexture gets its OnFrameAvailableListener called, as on a device. Frames stop at
 * stopRepeating, abortCaptures, close, a new repeating request (which replaces the old one), and
 * when the camera device closes or makes a new session (CameraDeviceShadow). Each frame carries
 * the picture the run shows the cameras (HostCameras.showPicture, host.camera.picture), else no
 * pixels (black). No capture callbacks or results are delivered. Installed for every Robolectric run by
 * robolectric.properties.
 */
package host;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.util.Range;
import android.view.Surface;

import bufferqueue.BufferQueueStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;

@Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
public class CameraSessionShadow extends ShadowCameraCaptureSessionImpl {

    static final int DEFAULT_FPS = 30;

    private static final Set<CameraSessionShadow> streaming = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger sequenceIds = new AtomicInteger();
    private static ScheduledExecutorService camera;

    @RealObject private CameraCaptureSession session;
    private ScheduledFuture<?> repeating;

    @Implementation
    protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback,
            Handler handler) throws CameraAccessException {
        return startRepeating(request);
    }

    @Implementation
    protected int setSingleRepeatingRequest(CaptureRequest request, Executor executor,
            CameraCaptureSession.CaptureCallback callback) throws CameraAccessException {
        return startRepeating(request);
    }

    @Implementation
    protected void stopRepeating() {
        stopFrames();
    }

    @Implementation
    protected void abortCaptures() {
        stopFrames();
    }

    @Override
    @Implementation
    protected void close() {
        stopFrames();
        super.close();
    }

    /** The camera device closed or made a new session: its sessions' frames stop. */
    static void stopFramesOf(CameraDevice device) {
        for (CameraSessionShadow shadow : streaming) {
            if (shadow.session.getDevice() == device) {
                shadow.stopFrames();
            }
        }
    }

    private synchronized int startRepeating(CaptureRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("repeating request must not be null");
        }
        List<Surface> targets = new ArrayList<>(request.getTargets());
        if (targets.isEmpty()) {
            throw new IllegalArgumentException("repeating request has no target surfaces");
        }
        stopFrames();
        long periodNs = TimeUnit.SECONDS.toNanos(1) / fps(request);
        repeating = camera().scheduleAtFixedRate(() -> {
            long timestampNs = System.nanoTime();
            BufferQueueStandIn.Pixels picture = HostCameras.picture();
            for (Surface target : targets) {
                BufferQueueStandIn.frameQueued(target, timestampNs, picture);
            }
        }, periodNs, periodNs, TimeUnit.NANOSECONDS);
        streaming.add(this);
        return sequenceIds.incrementAndGet();
    }

    private synchronized void stopFrames() {
        if (repeating != null) {
            repeating.cancel(false);
            repeating = null;
        }
        streaming.remove(this);
    }

    private static int fps(CaptureRequest request) {
        try {
            Range<Integer> range = request.get(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE);
            if (range != null && range.getUpper() > 0) {
                return range.getUpper();
            }
        } catch (RuntimeException e) {
            // no such key set in the host's metadata
        }
        return DEFAULT_FPS;
    }

    private static synchronized ScheduledExecutorService camera() {
        if (camera == null) {
            ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, runnable -> {
                Thread thread = new Thread(runnable, "host-camera");
                thread.setDaemon(true);
                return thread;
            });
            executor.setRemoveOnCancelPolicy(true);
            camera = executor;
        }
        return camera;
    }

    /** Between tests: every session's frames stop, and a picture shown is taken away. */
    @Resetter
    public static void reset() {
        HostCameras.showPicture(null);
        for (CameraSessionShadow shadow : streaming) {
            shadow.stopFrames();
        }
    }
}
