/*
 * Stands in for the hardware-accelerated drawing that gives a device's TextureView its
 * SurfaceTexture. On a device the first frame drawn after the view is attached, shown and sized
 * creates the SurfaceTexture and calls the listener's onSurfaceTextureAvailable; Robolectric draws
 * no such frame, so the surface never became available. Here, after the view is attached, laid
 * out to a non-zero size or made visible, a task on the view's handler (the next "frame") does
 * what TextureView.getTextureLayer does then: a new SurfaceTexture at the view's size, the view's
 * own update listener on it, onSurfaceTextureAvailable(surface, width, height). Size changes and
 * the end (onSurfaceTextureDestroyed when detached) are TextureView's own code, which runs as on
 * a device once the view holds a SurfaceTexture. The view draws the last frame queued into its
 * SurfaceTexture where that frame carries pixels (the host camera showing a picture, scaled to the
 * view); otherwise as an opaque TextureView does when the frames drawn into it have no pixels (GL
 * draws nothing on the host): black; one made non-opaque draws nothing. Installed for every Robolectric run by
 * robolectric.properties.
 */
package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;

import bufferqueue.BufferQueueStandIn;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(TextureView.class)
public class TextureViewShadow extends ShadowTextureView {

    @RealObject private TextureView textureView;
    private boolean frameScheduled;

    @Implementation
    public void draw(Canvas canvas) {
        SurfaceTexture surface = reflector(TextureViewReflector.class, textureView).getSurface();
        BufferQueueStandIn.Pixels frame = surface == null ? null : BufferQueueStandIn.queuedPixels(surface);
        if (frame != null) {
            Bitmap bitmap = Bitmap.createBitmap(frame.argb, frame.width, frame.height, Bitmap.Config.ARGB_8888);
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, textureView.getWidth(), textureView.getHeight()), null);
        } else if (textureView.isOpaque()) {
            canvas.drawColor(Color.BLACK);
        }
    }

    @Implementation
    protected void onAttachedToWindow() {
        reflector(TextureViewReflector.class, textureView).onAttachedToWindow();
        scheduleFrame();
    }

    @Implementation
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        reflector(TextureViewReflector.class, textureView).onSizeChanged(width, height, oldWidth, oldHeight);
        scheduleFrame();
    }

    @Implementation
    protected void onVisibilityChanged(View changedView, int visibility) {
        reflector(TextureViewReflector.class, textureView).onVisibilityChanged(changedView, visibility);
        scheduleFrame();
    }

    private void scheduleFrame() {
        if (frameScheduled || !textureView.isAttachedToWindow()) {
            return;
        }
        frameScheduled = true;
        textureView.post(() -> {
            frameScheduled = false;
            drawFirstFrame();
        });
    }

    /** What the first hardware-drawn frame does for a view without a SurfaceTexture. */
    private void drawFirstFrame() {
        TextureViewReflector view = reflector(TextureViewReflector.class, textureView);
        int width = textureView.getWidth();
        int height = textureView.getHeight();
        if (view.getSurface() != null || !textureView.isAttachedToWindow() || !textureView.isShown()
                || width <= 0 || height <= 0) {
            return;
        }
        SurfaceTexture surface = new SurfaceTexture(false);
        surface.setDefaultBufferSize(width, height);
        view.setSurface(surface);
        surface.setOnFrameAvailableListener(view.getUpdateListener(), textureView.getHandler());
        TextureView.SurfaceTextureListener listener = view.getListener();
        if (listener != null) {
            listener.onSurfaceTextureAvailable(surface, width, height);
        }
    }

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void onAttachedToWindow();

        @Direct
        void onSizeChanged(int width, int height, int oldWidth, int oldHeight);

        @Direct
        void onVisibilityChanged(View changedView, int visibility);

        @Accessor("mSurface")
        SurfaceTexture getSurface();

        @Accessor("mSurface")
        void setSurface(SurfaceTexture surface);

        @Accessor("mListener")
        TextureView.SurfaceTextureListener getListener();

        @Accessor("mUpdateListener")
        SurfaceTexture.OnFrameAvailableListener getUpdateListener();
    }
}
