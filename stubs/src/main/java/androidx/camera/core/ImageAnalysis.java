/*
 * Stand-in for CameraX's ImageAnalysis use case (androidx.camera:camera-core, not served by the
 * registry); only the members the app calls. The camera streams into a SurfaceTexture of its own
 * (the buffer-queue stand-in, bufferqueue.BufferQueueStandIn, tells it of each frame on its
 * "camerax-analysis" thread); each frame goes to the analyzer on the analyzer's executor as an
 * ImageProxy with the frame's pixels (the picture the camera sees; black at 640x480 when the
 * frame carries none). As with STRATEGY_KEEP_ONLY_LATEST, frames that come while the analyzer
 * still holds an image open are dropped: the next one after close() goes on.
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;

import bufferqueue.BufferQueueStandIn;

import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    static final Size RESOLUTION = new Size(640, 480);

    private final AtomicBoolean imageOpen = new AtomicBoolean();
    private volatile Executor executor;
    private volatile Analyzer analyzer;
    private HandlerThread thread;
    private SurfaceTexture texture;
    private Surface surface;

    private ImageAnalysis() {
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public void clearAnalyzer() {
        this.analyzer = null;
    }

    @Override
    public void requestSurface(Consumer<Surface> ready) {
        thread = new HandlerThread("camerax-analysis");
        thread.start();
        texture = new SurfaceTexture(false);
        texture.setDefaultBufferSize(RESOLUTION.getWidth(), RESOLUTION.getHeight());
        texture.setOnFrameAvailableListener(this::onFrameAvailable, new Handler(thread.getLooper()));
        surface = new Surface(texture);
        ready.accept(surface);
    }

    @Override
    public void releaseSurface() {
        if (surface != null) {
            surface.release();
            texture.release();
            thread.quitSafely();
            surface = null;
        }
    }

    private void onFrameAvailable(SurfaceTexture frameTexture) {
        Analyzer current = analyzer;
        if (current == null || !imageOpen.compareAndSet(false, true)) {
            return;
        }
        BufferQueueStandIn.Pixels pixels = BufferQueueStandIn.queuedPixels(frameTexture);
        if (pixels == null) {
            int[] black = new int[RESOLUTION.getWidth() * RESOLUTION.getHeight()];
            Arrays.fill(black, Color.BLACK);
            pixels = new BufferQueueStandIn.Pixels(RESOLUTION.getWidth(), RESOLUTION.getHeight(), black);
        }
        FrameImage image = new FrameImage(pixels, BufferQueueStandIn.queuedTimestamp(frameTexture));
        executor.execute(() -> current.analyze(image));
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder {
        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }

    /** One analysed frame: upright (rotation 0), as the host camera's frames are. */
    private final class FrameImage implements ImageProxy, ImageInfo {
        private final BufferQueueStandIn.Pixels pixels;
        private final long timestampNs;
        private boolean closed;

        FrameImage(BufferQueueStandIn.Pixels pixels, long timestampNs) {
            this.pixels = pixels;
            this.timestampNs = timestampNs;
        }

        @Override
        public int getWidth() {
            return pixels.width;
        }

        @Override
        public int getHeight() {
            return pixels.height;
        }

        @Override
        public ImageInfo getImageInfo() {
            return this;
        }

        @Override
        public long getTimestamp() {
            return timestampNs;
        }

        @Override
        public int getRotationDegrees() {
            return 0;
        }

        @Override
        public synchronized Bitmap toBitmap() {
            if (closed) {
                throw new IllegalStateException("Image is already closed");
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels.width, pixels.height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels.argb, 0, pixels.width, 0, 0, pixels.width, pixels.height);
            return bitmap;
        }

        @Override
        public synchronized void close() {
            if (!closed) {
                closed = true;
                imageOpen.set(false);
            }
        }
    }
}
