/*
 * Stand-in for CameraX's PreviewView (androidx.camera:camera-view, not served by the registry): a
 * view that shows a Preview's frames, here in a TextureView filling it; only the members the app
 * calls. Its SurfaceProvider answers a SurfaceRequest with a Surface made from the TextureView's
 * SurfaceTexture once that is available, and releases the Surface when the camera is done with it.
 */
package androidx.camera.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceRequest;
import androidx.core.content.ContextCompat;

public final class PreviewView extends FrameLayout {
    private final TextureView textureView;
    private SurfaceRequest pending;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (pending != null) {
                    SurfaceRequest request = pending;
                    pending = null;
                    provide(request, surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return request -> {
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            if (surfaceTexture == null) {
                pending = request;
            } else {
                provide(request, surfaceTexture);
            }
        };
    }

    private void provide(SurfaceRequest request, SurfaceTexture surfaceTexture) {
        surfaceTexture.setDefaultBufferSize(request.getResolution().getWidth(), request.getResolution().getHeight());
        Surface surface = new Surface(surfaceTexture);
        request.provideSurface(surface, ContextCompat.getMainExecutor(getContext()), result -> surface.release());
    }
}
