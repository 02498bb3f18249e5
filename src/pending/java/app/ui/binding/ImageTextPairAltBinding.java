package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.compat.CompatUtils;
import app.onboarding.IntroItem;

/**
 * Binds an IntroItem's icon, title and description, with no click handling.
 */
public final class ImageTextPairAltBinding extends E0.i_2 {
    public long mDirtyFlags;

    public IntroItem mItem;

    public final ImageView mboundView1;

    public final TextView mboundView2;

    public final TextView mboundView3;

    public ImageTextPairAltBinding(E0.c_2 bindingComponent, View view, ImageView imageView, TextView textView, TextView textView2) {
        // The constructor leaves mDirtyFlags at 0, so u0() reports nothing pending until setItem
        // or w0() sets a bit.
        super(bindingComponent, view, 0);
        this.mboundView2 = textView;
        this.mboundView1 = imageView;
        this.mboundView3 = textView2;
    }

    @Override
    public final boolean E0(Object obj) {
        setItem((IntroItem) obj);
        return true;
    }

    /**
     * Bit 1 marks the item as changed. A null item is accepted and resets all three views to
     * resource 0.
     */
    public final void setItem(IntroItem introItem) {
        this.mItem = introItem;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        e0();
        B0();
    }

    @Override
    public final void r0() {
        long dirtyFlags;
        int titleRes;
        int iconRes;
        int descriptionRes;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        IntroItem introItem = this.mItem;
        // Bit 1 (item) or bit 2 (from w0) rewrites the views. Flags of 2 with no item give
        // resource 0 everywhere.
        long itemDirty = dirtyFlags & 3;
        if (itemDirty != 0 && introItem != null) {
            titleRes = introItem.titleRes;
            iconRes = introItem.iconRes;
            descriptionRes = introItem.descriptionRes;
        } else {
            titleRes = 0;
            iconRes = 0;
            descriptionRes = 0;
        }
        if (itemDirty != 0) {
            // mboundView2 shows the description and mboundView3 the title, not the other way
            // round.
            this.mboundView2.setText(descriptionRes);
            CompatUtils.setImageDrawableId(this.mboundView1, iconRes);
            this.mboundView3.setText(titleRes);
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
