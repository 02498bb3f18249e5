/*
 * Shows a LinkItem's title and description resources on a card with an arrow icon, and runs the
 * item's onClick when the whole card is tapped. setItem marks bit 1 and invalidateAll sets bit 2.
 * executeBindings rewrites the three child views when either bit is set, but attaches the card
 * listener only on bit 2. Without observable fields, nothing changes between these calls.
 */
package app.ui.binding;

import com.landenia.camo.R;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import app.callback.CallbackClickListener;
import app.callback.OnClickCallback;
import items.LinkItem;

/**
 * Binds an LinkItem to a card. The whole card, not a child view, receives the clicks.
 */
public final class CardImageTextBinding extends ViewDataBinding implements OnClickCallback {
    public final CallbackClickListener clickListener;
    public LinkItem item;
    public long mDirtyFlags;

    public final MaterialCardView mboundView0;
    /**
     * This is slot 3, the description. mboundView3 is slot 1, the icon, and mboundView4 is slot 2,
     * the title.
     */
    public final TextView mboundView2;
    public final ImageView mboundView3;
    public final TextView mboundView4;

    public CardImageTextBinding(View view) {
        this(view, mapBindings(null, view, 4, null, null));
    }

    private CardImageTextBinding(View view, Object[] objectArr) {
        super(null, view, 0);
        this.mboundView2 = (TextView) objectArr[3];
        this.mboundView3 = (ImageView) objectArr[1];
        this.mboundView4 = (TextView) objectArr[2];
        this.mDirtyFlags = -1;
        this.mboundView2.setTag(null);
        this.mboundView3.setTag(null);
        this.mboundView4.setTag(null);
        MaterialCardView materialCardView = (MaterialCardView) objectArr[0];
        this.mboundView0 = materialCardView;
        materialCardView.setTag(null);
        setRootTag(view);
        // Must exist before invalidateAll(), whose bit-2 pass attaches it to the card.
        this.clickListener = new CallbackClickListener(1, 0, this);
        invalidateAll();
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        // variableId is ignored, and a non-LinkItem argument throws ClassCastException.
        setItem((LinkItem) obj);
        return true;
    }

    /**
     * Bit 1 marks the item as changed. A null card clears the title and description and resets
     * the icon to resource 0.
     */
    public final void setItem(LinkItem card) {
        this.item = card;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyChange();
        requestRebind();
    }

    @Override
    public final void onClick(View view, int sourceId) {
        LinkItem card = this.item;
        if (card != null) {
            // Does nothing without an item. With an item, its onClick is invoked as is.
            card.onClick.invoke();
        }
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        int titleRes;
        int descriptionRes;
        int iconRes;
        // Reading and zeroing the flags under the lock means a setItem during the pass leaves a
        // new bit and another rebind request.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        LinkItem boundItem = this.item;
        // For example, construction leaves flags 2, so itemDirty = 2 & 3 = 2, and the first pass
        // fills all three views and attaches the listener.
        long itemDirty = dirtyFlags & 3;
        if (itemDirty == 0 || boundItem == null) {
            titleRes = 0;
            descriptionRes = 0;
            iconRes = 0;
        } else {
            titleRes = boundItem.titleRes;
            descriptionRes = boundItem.descriptionRes;
            // Every LinkItem shows this same drawable. Only the title and description come from
            // the card.
            iconRes = R.drawable.help_card_arrow;
        }
        if (itemDirty != 0) {
            BindingAdapters.setTextId(this.mboundView2, descriptionRes);
            BindingAdapters.setImageDrawableId(this.mboundView3, iconRes);
            BindingAdapters.setTextId(this.mboundView4, titleRes);
        }
        // The card's listener is attached only on the pass after invalidateAll().
        if ((dirtyFlags & 2) != 0) {
            this.mboundView0.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        // Any set bit counts, so this is true from setItem or invalidateAll until the next
        // executeBindings.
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
    protected final boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        // Always false, because the superclass was given zero observable fields.
        return false;
    }
}
