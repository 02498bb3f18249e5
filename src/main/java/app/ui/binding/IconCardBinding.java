/*
 * Binds a MaterialCardView that shows an icon, a title and a description taken from a
 * PermissionCardSubUiModel, and forwards card clicks to the model's onClick. setItem stores the
 * model and sets bit 0, and invalidateAll sets bit 1. executeBindings reads the flags to decide
 * what to refresh: bit 1 attaches the click listener, and either bit rebinds the three views from
 * the model's int fields.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import app.callback.CallbackClickListener;
import app.callback.OnClickCallback;


import app.onboarding.PermissionCardSubUiModel;

import com.google.android.material.card.MaterialCardView;

public final class IconCardBinding extends IconCardBindingBase implements OnClickCallback {
    /**
     * Slots 4 and 5 come from these view ids; mapBindings fills the remaining slots from the
     * layout itself.
     */
    public static final SparseIntArray VIEWS_WITH_IDS;
    public long dirtyFlags = -1;
    public final MaterialCardView cardView;
    public final CallbackClickListener clickCallback;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEWS_WITH_IDS = sparseIntArray;
        sparseIntArray.put(2131296714, 4);
        VIEWS_WITH_IDS.put(2131296713, 5);
    }

    public IconCardBinding(View view) {
        this(view, mapBindings(null, view, 6, null, VIEWS_WITH_IDS));
    }

    // The views are mapped once and shared between the super call and the rest of the setup.
    private IconCardBinding(View view, Object[] bindings) {
        // Slot 1 becomes iconView, slot 3 descriptionView and slot 2 titleView, matching the order
        // of the base constructor's parameters.
        super(null, view, (ImageView) bindings[1], (TextView) bindings[3], (TextView) bindings[2]);
        ImageView imageView = (ImageView) bindings[5];
        ImageView imageView2 = (ImageView) bindings[4];
        this.cardView = (MaterialCardView) bindings[0];
        this.cardView.setTag(null);
        this.iconView.setTag(null);
        this.descriptionView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(view);
        this.clickCallback = new CallbackClickListener(1, 0, this);
        invalidateAll();
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        // Delegates to setItem, which the base class also declares; a value that is not a
        // PermissionCardSubUiModel throws ClassCastException.
        setItem((PermissionCardSubUiModel) obj);
        return true;
    }

    @Override
    public final void setItem(PermissionCardSubUiModel permissionCardSubUiModel) {
        this.item = permissionCardSubUiModel;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        // notifyChange informs observers of this binding, and requestRebind schedules the
        // executeBindings pass that applies bit 0.
        notifyChange();
        requestRebind();
    }

    @Override
    public final void onClick(View view, int sourceId) {
        PermissionCardSubUiModel permissionCardSubUiModel = this.item;
        if (permissionCardSubUiModel != null) {
            permissionCardSubUiModel.onClick.invoke();
        }
    }

    @Override
    public final void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PermissionCardSubUiModel permissionCardSubUiModel = this.item;
        int titleResId = 0;
        int iconResId = 0;
        int descriptionResId = 0;
        // Example: a pass after setItem sees flags 1, and 1 & 3 = 1, so the three ids are read;
        // with a null model all of them stay 0, and 0 is what the views receive.
        if ((flags & 3) != 0) {
            titleResId = permissionCardSubUiModel != null ? permissionCardSubUiModel.title : 0;
            iconResId = permissionCardSubUiModel != null ? permissionCardSubUiModel.icon : 0;
            descriptionResId = permissionCardSubUiModel != null ? permissionCardSubUiModel.description : 0;
        }
        // The listener is attached only on full passes; replacing the model needs no reattach
        // because onClick reads item at click time.
        if ((flags & 2) != 0) {
            this.cardView.setOnClickListener(this.clickCallback);
        }
        if ((flags & 3) != 0) {
            BindingAdapters.setImageDrawableId(this.iconView, iconResId);
            this.descriptionView.setText(descriptionResId);
            this.titleView.setText(titleResId);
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
