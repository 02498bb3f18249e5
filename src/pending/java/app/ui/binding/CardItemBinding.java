/*
 * Binds a permission card item. The constructor maps six views, keeps the card, icon and two
 * texts, and makes one click dispatcher for the card. setItem stores the PermissionCardSubUiModel
 * and sets dirty bit 1, while invalidateAll sets bit 2. executeBindings then copies the item's
 * icon, title and subtitle resource ids into the views and, on invalidation, attaches the click
 * listener; a card click invokes the item's onClick callback.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import app.callback.ClickDispatcher;
import app.callback.ViewClickCallback;
import app.compat.CompatUtils;
import app.databinding.DataBindingBase;
import app.functions.Callback0;
import app.lang.VoidResult;
import app.onboarding.PermissionCardSubUiModel;

public final class CardItemBinding extends BaseItemBinding implements ViewClickCallback {
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long dirtyFlags = -1L;
    public final MaterialCardView card;
    public final ClickDispatcher clickListener;

    static {
        // Only the two untagged image views are looked up by id, in slots 4 and 5; slots 0 to 3
        // are the tagged card, icon, subtitle and title.
        viewIdMap.put(2131296421, 4);
        viewIdMap.put(2131296420, 5);
    }

    public CardItemBinding(View view) {
        this(view, DataBindingBase.mapBindings(view, 6, null, viewIdMap));
    }

    private CardItemBinding(View view, Object[] bindings) {
        // Slot order differs from the parameter order: slot 3 is the title and slot 2 the
        // subtitle.
        super(null, view, ((ImageView)bindings[1]), ((TextView)bindings[3]), ((TextView)bindings[2]));
        // these views are only cast, not kept
        ImageView trailingImage = (ImageView)bindings[5];
        ImageView leadingImage = (ImageView)bindings[4];
        ((ImageView)this.imageView).setTag(null);
        MaterialCardView materialCardView = (MaterialCardView)bindings[0];
        this.card = materialCardView;
        materialCardView.setTag(null);
        ((TextView)this.titleView).setTag(null);
        ((TextView)this.subtitleView).setTag(null);
        this.setRootTag(view);
        this.clickListener = new ClickDispatcher(1, 0, this);
        this.invalidateAll();
    }

    @Override
    public final boolean setVariable(Object variable) {
        this.setItem(((PermissionCardSubUiModel)variable));
        return true;
    }

    @Override
    public final void setItem(PermissionCardSubUiModel item) {
        this.item = item;
        synchronized(this) {
            this.dirtyFlags |= 1L;
        }
        this.notifyChange();
        this.requestRebind();
    }

    @Override
    public final void onViewClicked(View view, int id) {
        PermissionCardSubUiModel item = this.item;
        // A click with no item set does nothing, and the callback's result is discarded.
        if(item != null) {
            VoidResult result = (VoidResult)((Callback0)item.onClick).invoke();
        }
    }

    @Override
    public final void executeBindings() {
        long flags;
        synchronized(this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        PermissionCardSubUiModel item = this.item;
        // The mask 3 covers both bits, so invalidateAll also rewrites the texts and icon, not only
        // setItem.
        long itemChanged = 3L & flags;
        int subtitleRes;
        int iconRes;
        int titleRes;
        // A null item leaves all three resource ids at 0, and they are still applied to the views.
        if(itemChanged != 0L && item != null) {
            subtitleRes = item.subtitleRes;
            iconRes = item.iconRes;
            titleRes = item.titleRes;
        }
        else {
            subtitleRes = 0;
            titleRes = 0;
            iconRes = 0;
        }
        if(itemChanged != 0L) {
            CompatUtils.setImageDrawableId(this.imageView, iconRes);
            this.titleView.setText(titleRes);
            this.subtitleView.setText(subtitleRes);
        }
        // Set only on invalidation, since the dispatcher is final and never changes.
        if((flags & 2L) != 0L) {
            this.card.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int fieldId, Object object) {
        return false;
    }
}
