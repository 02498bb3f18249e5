/*
 * Shows an IntroItem's icon, title and subtitle resources on a row of one image and two texts.
 * setItem marks bit 1 and invalidateAll sets bit 2. executeBindings rewrites all three views when
 * either bit is set, using resource 0 when no item is bound. The row has no click handling and no
 * observable fields, so the views change only through those calls.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.widget.ImageView;
import android.widget.TextView;


import app.onboarding.IntroItem;

public final class ImageTextPairAltBinding extends ViewDataBinding {
    public long mDirtyFlags;

    public IntroItem mItem;

    public final ImageView mboundView1;

    /**
     * mboundView2 comes from slot 3 and shows the subtitle. mboundView3 comes from slot 2 and
     * shows the title.
     */
    public final TextView mboundView2;

    public final TextView mboundView3;

    /**
     * Maps an inflated row (card root in slot 0, icon in 1, texts in 2 and 3), as the app's binding
     * mapper does for it, and binds it once.
     */
    public ImageTextPairAltBinding(View view) {
        this(view, mapBindings(null, view, 4, null, null));
    }

    private ImageTextPairAltBinding(View view, Object[] boundViews) {
        this(null, view, (ImageView) boundViews[1], (TextView) boundViews[3], (TextView) boundViews[2]);
        // Overwritten by invalidateAll() below, which leaves only bit 2.
        this.mDirtyFlags = -1L;
        this.mboundView1.setTag(null);
        this.mboundView2.setTag(null);
        this.mboundView3.setTag(null);
        ((View) boundViews[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Stores the views only. Unlike the View constructor, it sets no root tag and schedules no
     * pass.
     */
    public ImageTextPairAltBinding(DataBindingComponent bindingComponent, View view, ImageView imageView, TextView textView, TextView textView2) {
        super(bindingComponent, view, 0);
        this.mboundView2 = textView;
        this.mboundView1 = imageView;
        this.mboundView3 = textView2;
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        // variableId is ignored, and any non-IntroItem argument throws ClassCastException.
        setItem((IntroItem) obj);
        return true;
    }

    public final void setItem(IntroItem introItem) {
        this.mItem = introItem;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyChange();
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        int titleRes;
        int iconRes;
        int descriptionRes;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        IntroItem introItem = this.mItem;
        // For example, after setItem(null) the flags are 1 and 1 & 3 = 1, so the views are
        // rewritten with 0 for all three ids.
        long itemDirty = dirtyFlags & 3;
        if (itemDirty != 0 && introItem != null) {
            titleRes = introItem.title;
            iconRes = introItem.icon;
            descriptionRes = introItem.subtitle;
        } else {
            titleRes = 0;
            iconRes = 0;
            descriptionRes = 0;
        }
        if (itemDirty != 0) {
            BindingAdapters.setTextId(this.mboundView2, descriptionRes);
            BindingAdapters.setImageDrawableId(this.mboundView1, iconRes);
            BindingAdapters.setTextId(this.mboundView3, titleRes);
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
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int fieldId, Object obj, int unusedFieldId) {
        // Always false, because no observable fields were given to the superclass.
        return false;
    }
}
