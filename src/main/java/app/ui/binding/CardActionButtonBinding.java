/*
 * Fills an IconItem's card with its icon, title, linked description and button state. setItem
 * stores the item and marks bit 1, and invalidateAll resets the flags to bit 2. executeBindings
 * fills every child view when either bit is set, but attaches the click listener only on bit 2. No
 * observable fields are tracked, so the views change only when setItem or invalidateAll is called
 * again.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import app.callback.CallbackClickListener;
import app.callback.OnClickCallback;
import items.IconItem;
import uitext.TextValue;

import kotlin.jvm.functions.Function0;

/**
 * Binds one IconItem to a card with an icon, a title, a linked description and a button. Button
 * clicks run the card's onClick.
 */
public final class CardActionButtonBinding extends ViewDataBinding implements OnClickCallback {
    public final CallbackClickListener clickListener;
    public IconItem item;
    public long mDirtyFlags;

    /**
     * Field numbers do not follow slots. The button is slot 4, the description slot 3, the icon
     * slot 1 and the title slot 2 of the mapBindings array.
     */
    public final MaterialButton mboundView2;
    public final TextView mboundView3;
    public final ImageView mboundView4;
    public final TextView mboundView5;

    public CardActionButtonBinding(View view) {
        this(view, mapBindings(null, view, 5, null, null));
    }

    private CardActionButtonBinding(View view, Object[] objectArr) {
        // Zero observable local fields, which is why onFieldChange has nothing to handle.
        super(null, view, 0);
        this.mboundView3 = (TextView) objectArr[3];
        this.mboundView4 = (ImageView) objectArr[1];
        this.mboundView5 = (TextView) objectArr[2];
        // invalidateAll() at the end of the constructor overwrites this, leaving only bit 2 set.
        this.mDirtyFlags = -1;
        MaterialCardView materialCardView = (MaterialCardView) objectArr[0];
        materialCardView.setTag(null);
        MaterialButton materialButton = (MaterialButton) objectArr[4];
        this.mboundView2 = materialButton;
        materialButton.setTag(null);
        this.mboundView3.setTag(null);
        this.mboundView4.setTag(null);
        this.mboundView5.setTag(null);
        setRootTag(view);
        // Must be assigned before invalidateAll(), because the bit-2 pass attaches this listener to the
        // button.
        this.clickListener = new CallbackClickListener(1, 0, this);
        invalidateAll();
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        // variableId is ignored. Any object is cast to IconItem, so another type throws
        // ClassCastException.
        setItem((IconItem) obj);
        return true;
    }

    public final void setItem(IconItem card) {
        this.item = card;
        synchronized (this) {
            // ORs rather than assigns, so a pending bit-2 pass from invalidateAll still attaches
            // the listener.
            this.mDirtyFlags |= 1;
        }
        notifyChange();
        requestRebind();
    }

    @Override
    public final void onClick(View view, int sourceId) {
        IconItem card = this.item;
        if (card != null) {
            // Either the item or its onClick may be null, and in both cases the click does
            // nothing. The item is read at click time, so a click after setItem runs the new
            // item's callback.
            Function0<?> onClick = card.onClick;
            if (onClick != null) {
                onClick.invoke();
            }
        }
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        boolean showButton;
        TextValue description;
        TextValue buttonState;
        int iconRes;
        int titleRes;
        // Flags are taken and zeroed under the lock, so a setItem during the pass marks a new bit
        // and schedules another pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        IconItem boundItem = this.item;
        // Either bit rebinds the views. For example, the first pass after construction has flags
        // 2, and 2 & 3 = 2, so all four child views are filled.
        long itemDirty = dirtyFlags & 3;
        // With no item, the button gets a null state and setVisible(false), the description gets
        // null, and the icon and title get resource 0.
        if (itemDirty == 0 || boundItem == null) {
            showButton = false;
            buttonState = null;
            description = null;
            titleRes = 0;
            iconRes = 0;
        } else {
            showButton = boundItem.showButton;
            titleRes = boundItem.titleRes;
            iconRes = boundItem.iconRes;
            buttonState = boundItem.buttonState;
            description = boundItem.description;
        }
        // The listener is attached only on the pass after invalidateAll(), not on every item change.
        if ((dirtyFlags & 2) != 0) {
            this.mboundView2.setOnClickListener(this.clickListener);
        }
        if (itemDirty != 0) {
            BindingAdapters.setButtonState(this.mboundView2, buttonState);
            BindingAdapters.setVisible(this.mboundView2, showButton);
            BindingAdapters.setLinkedText(this.mboundView3, description);
            BindingAdapters.setImageDrawableId(this.mboundView4, iconRes);
            BindingAdapters.setTextId(this.mboundView5, titleRes);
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
    protected final boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        // Always false, because the binding was created with no observable fields to report
        // changes.
        return false;
    }
}
