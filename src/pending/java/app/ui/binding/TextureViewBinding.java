package app.ui.binding;

import android.view.TextureView;
import android.view.View;

import app.audio.CameraStateViewModel;

/**
 * Holds only the TextureView and binds no values to views, so r0 just clears the flags.
 */
public final class TextureViewBinding extends E0.i_2 {
    public static final int DEFAULT_ID = 0;
    public long mDirtyFlags;
    public final TextureView textureView;

    public TextureViewBinding(E0.c_2 bindingComponent, View view, TextureView textureView) {
        super(bindingComponent, view, 0);
        this.textureView = textureView;
    }

    @Override
    public final boolean E0(Object obj) {
        // A non-null argument of another type fails this cast with ClassCastException, while null
        // passes. The value is not stored.
        CameraStateViewModel cameraStateViewModel = (CameraStateViewModel) obj;
        return true;
    }

    @Override
    public final void r0() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean u0() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void w0() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        B0();
    }

    @Override
    public final boolean z0(int fieldId, Object obj) {
        return false;
    }
}
