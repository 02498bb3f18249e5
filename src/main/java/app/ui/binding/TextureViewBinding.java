/*
 * Wraps a layout whose root is a TextureView and binds nothing to it: setVariable only checks the
 * argument's type and executeBindings only clears the flags. The flags still record whether
 * invalidateAll has asked for a pass.
 */
package app.ui.binding;

import android.view.TextureView;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.audio.CameraStateViewModel;

public final class TextureViewBinding extends ViewDataBinding {
    public static final int DEFAULT_ID = 0;
    public long mDirtyFlags;
    public final TextureView textureView;

    public TextureViewBinding(DataBindingComponent bindingComponent, View view, TextureView textureView) {
        super(bindingComponent, view, 0);
        this.textureView = textureView;
    }

    /** What the mapper does for layout/camera_ui_0: the root is the TextureView itself. */
    public TextureViewBinding(View view) {
        // One slot is mapped, and slot 0 is the root TextureView itself.
        this(null, view, (TextureView) mapBindings(null, view, 1, null, null)[0]);
        this.mDirtyFlags = -1L;
        this.textureView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        // The cast throws ClassCastException for anything other than a CameraStateViewModel. The
        // value is not stored, and variableId is not checked.
        CameraStateViewModel cameraStateViewModel = (CameraStateViewModel) obj;
        return true;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the only bit ever set, so hasPendingBindings is true from here until
            // executeBindings runs.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int fieldId, Object obj, int localFieldId) {
        return false;
    }
}
