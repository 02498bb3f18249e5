package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import app.callback.CallbackClickListener;
import app.callback.OnClickCallback;
import app.cards.ActionCard;
import app.compat.CompatUtils;
import app.camo.helpers.NetworkUtilsKt;
import app.text.ButtonState;
import app.text.LinkedText;

import kotlin.jvm.functions.Function0;

/**
 * Binds one ActionCard to a card with an icon, a title, a linked description and a button. Button
 * clicks run the card's onClick.
 */
public final class CardActionButtonBinding extends E0.i_2 implements OnClickCallback {
    public final CallbackClickListener clickListener;
    public ActionCard item;
    public long mDirtyFlags;

    public final MaterialButton mboundView2;
    public final TextView mboundView3;
    public final ImageView mboundView4;
    public final TextView mboundView5;

    public CardActionButtonBinding(View view) {
        this(view, E0.i_2.y0(view, 5, null, null));
    }

    private CardActionButtonBinding(View view, Object[] objectArr) {
        super(null, view, 0);
        this.mboundView3 = (TextView) objectArr[3];
        // Array slots don't follow the field suffixes. Slot 0 is the card root, 1 the icon, 2 the
        // title, 3 the description and 4 the button.
        this.mboundView4 = (ImageView) objectArr[1];
        this.mboundView5 = (TextView) objectArr[2];
        // w0() at the end of the constructor overwrites this, leaving only bit 2 set.
        this.mDirtyFlags = -1;
        MaterialCardView materialCardView = (MaterialCardView) objectArr[0];
        materialCardView.setTag(null);
        MaterialButton materialButton = (MaterialButton) objectArr[4];
        this.mboundView2 = materialButton;
        materialButton.setTag(null);
        this.mboundView3.setTag(null);
        this.mboundView4.setTag(null);
        this.mboundView5.setTag(null);
        D0(view);
        // Must be assigned before w0(), because the bit-2 pass attaches this listener to the
        // button.
        this.clickListener = new CallbackClickListener(1, 0, this);
        w0();
    }

    @Override
    public final boolean E0(Object obj) {
        setItem((ActionCard) obj);
        return true;
    }

    /**
     * Bit 1 marks the item as changed. A null card is accepted and resets the views to null state
     * and text, and resource 0.
     */
    public final void setItem(ActionCard card) {
        this.item = card;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        e0();
        B0();
    }

    @Override
    public final void onClick(View view, int sourceId) {
        // A click does nothing when no card is bound or the card's onClick is null.
        ActionCard card = this.item;
        if (card != null) {
            Function0<?> onClick = card.onClick;
            if (onClick != null) {
                onClick.invoke();
            }
        }
    }

    @Override
    public final void r0() {
        long dirtyFlags;
        boolean showButton;
        LinkedText description;
        ButtonState buttonState;
        int iconRes;
        int titleRes;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ActionCard boundItem = this.item;
        // Bit 1 (item) or bit 2 (first pass) refreshes the views. After construction the flags are
        // 2, so itemDirty is 2. A later setItem gives 1, which leaves the listener untouched.
        long itemDirty = dirtyFlags & 3;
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
        // The listener is attached only on the pass after w0(), not on every item change.
        if ((dirtyFlags & 2) != 0) {
            this.mboundView2.setOnClickListener(this.clickListener);
        }
        if (itemDirty != 0) {
            NetworkUtilsKt.setButtonState(this.mboundView2, buttonState);
            com.bumptech.glide.c_2.C(this.mboundView2, showButton);
            NetworkUtilsKt.setLinkedText(this.mboundView3, description);
            CompatUtils.setImageDrawableId(this.mboundView4, iconRes);
            this.mboundView5.setText(titleRes);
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
