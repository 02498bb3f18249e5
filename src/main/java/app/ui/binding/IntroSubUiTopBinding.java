/*
 * Binds one row of an intro card, an icon with a title and a subtitle, from an IntroItem. The View
 * constructor maps the tagged views, clears their tags and queues a full pass. setItem sets bit 0
 * and requests a rebind, and executeBindings copies the item's three int fields into the views
 * when either bit is set. IntroCardBinding holds one of these as a contained child and drives it
 * through setItem.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.onboarding.IntroItem;

public final class IntroSubUiTopBinding extends ViewDataBinding {
    // Bit 0: item changed, bit 1: full rebind requested.
    public long dirtyFlags;
    public IntroItem item;
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView subtitleView;

    /**
     * Maps an inflated row (card root in slot 0, icon in 1, texts in 2 and 3), as the app's binding
     * mapper does for it, and binds it once.
     */
    public IntroSubUiTopBinding(View view) {
        this(view, mapBindings(null, view, 4, null, null));
    }

    private IntroSubUiTopBinding(View view, Object[] boundViews) {
        // Slot 3 is passed in as the title and slot 2 as the subtitle.
        this(null, view, (ImageView) boundViews[1], (TextView) boundViews[3], (TextView) boundViews[2]);
        // Set after this() returns and then replaced by 2 in invalidateAll; a binding built only
        // through the five-argument constructor starts at 0, with no pass pending.
        this.dirtyFlags = -1L;
        this.iconView.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        ((View) boundViews[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    public IntroSubUiTopBinding(DataBindingComponent bindingComponent, View view, ImageView imageView, TextView textView, TextView textView2) {
        super(bindingComponent, view, 0);
        this.titleView = textView;
        this.iconView = imageView;
        this.subtitleView = textView2;
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        setItem((IntroItem) obj);
        return true;
    }

    public final void setItem(IntroItem introItem) {
        this.item = introItem;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyChange();
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        IntroItem introItem = this.item;
        int subtitleResId = 0;
        int iconResId = 0;
        int titleResId = 0;
        // Example: setItem followed by a pass gives flags 1, and 1 & 3 = 1, so title, icon and
        // subtitle are read; with a null item all three stay 0 and are still applied.
        if ((flags & 3L) != 0L && introItem != null) {
            subtitleResId = introItem.subtitle;
            iconResId = introItem.icon;
            titleResId = introItem.title;
        }
        if ((flags & 3L) != 0L) {
            this.titleView.setText(titleResId);
            BindingAdapters.setImageDrawableId(this.iconView, iconResId);
            this.subtitleView.setText(subtitleResId);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int i, Object obj, int fieldId) {
        return false;
    }
}
