/*
 * Binds a permission card from a PermissionItem. The card holds two included sub-layouts, typed as
 * BaseItemBinding and IconCardBindingBase, plus a ButtonWithProgress and a content LinearLayout.
 * setVariable sets bit 2, onFieldChange sets bit 0 when the observed child changes, and
 * invalidateAll sets bit 3 and cascades to both children. executeBindings hands the item's two
 * PermissionCardSubUiModel parts to the children, attaches the click listener on full passes and
 * flushes both children. Button clicks pass the clicked view to the item's onClick.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import app.callback.CallbackClickListener;
import app.callback.OnClickCallback;

import app.onboarding.PermissionCardSubUiModel;
import app.onboarding.PermissionItem;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.landenia.camo.onboarding.ButtonWithProgress;

public final class PermissionCardBinding extends PermissionCardBindingBase implements OnClickCallback {
    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    public static final SparseIntArray VIEWS_WITH_IDS;
    public long dirtyFlags = -1;
    public final CallbackClickListener clickCallback;

    static {
        ViewDataBinding.IncludedLayouts invocation = new ViewDataBinding.IncludedLayouts(10);
        INCLUDES = invocation;
        // The two included layouts sit under slot 1, and their bindings land in slots 3 and 4;
        // both are held in the base class.
        invocation.setIncludes(1, new String[]{"permission_card_sub_ui_top", "permission_card_sub_ui_bottom"}, new int[]{3, 4}, new int[]{2131493028, 2131493027});
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEWS_WITH_IDS = sparseIntArray;
        sparseIntArray.put(2131296791, 5);
        VIEWS_WITH_IDS.put(2131296792, 6);
        VIEWS_WITH_IDS.put(2131296790, 7);
        VIEWS_WITH_IDS.put(2131296788, 8);
        VIEWS_WITH_IDS.put(2131296831, 9);
    }

    public PermissionCardBinding(View view) {
        this(view, mapBindings(null, view, 10, INCLUDES, VIEWS_WITH_IDS));
    }

    // The views are mapped once and shared between the super call and the rest of the setup.
    private PermissionCardBinding(View view, Object[] bindings) {
        // Slot 3 becomes bottomSubUi, slot 4 iconCard, slot 2 the button and slot 1 contentLayout.
        super(null, view, (BaseItemBinding) bindings[3], (IconCardBindingBase) bindings[4], (ButtonWithProgress) bindings[2], (LinearLayout) bindings[1]);
        View view2 = (View) bindings[8];
        TextView textView = (TextView) bindings[7];
        NestedScrollView nestedScrollView = (NestedScrollView) bindings[5];
        TextView textView2 = (TextView) bindings[6];
        FrameLayout frameLayout = (FrameLayout) bindings[9];
        BaseItemBinding baseItemBinding = this.bottomSubUi;
        // Each child is registered as contained so that its rebind requests reach this binding; a
        // null slot is skipped.
        if (baseItemBinding != null) {
            setContainedBinding(baseItemBinding);
        }
        ((RelativeLayout) bindings[0]).setTag(null);
        IconCardBindingBase iconCardBindingBase = this.iconCard;
        if (iconCardBindingBase != null) {
            setContainedBinding(iconCardBindingBase);
        }
        this.button.setTag(null);
        this.contentLayout.setTag(null);
        setRootTag(view);
        this.clickCallback = new CallbackClickListener(1, 0, this);
        invalidateAll();
    }

    @Override
    public final void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.bottomSubUi.setLifecycleOwner(lifecycleOwner);
        this.iconCard.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        this.item = (PermissionItem) obj;
        synchronized (this) {
            // Bit 2 (value 4) marks the item; executeBindings tests it through the mask 12.
            this.dirtyFlags |= 4;
        }
        notifyChange();
        requestRebind();
        return true;
    }

    @Override
    public final boolean onFieldChange(int i, Object obj, int fieldId) {
        // obj is cast before i is checked; only id 0 sets bit 0 and reports the change as handled.
        IconCardBindingBase iconCardBindingBase = (IconCardBindingBase) obj;
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
            return true;
        }
    }

    @Override
    public final void onClick(View view, int sourceId) {
        PermissionItem permissionItem = this.item;
        if (permissionItem != null) {
            permissionItem.onClick.invoke(view);
        }
    }

    @Override
    public final void executeBindings() {
        long flags;
        PermissionCardSubUiModel permissionCardSubUiModel;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PermissionItem permissionItem = this.item;
        // The mask 12 covers bit 2 (item set) and bit 3 (full invalidation). Example: flags 8
        // gives 8 & 12 = 8, so the item's parts are read and pushed and the listener is attached
        // in the same pass; flags 1 from onFieldChange gives 0, so only the children are flushed.
        long itemFlags = 12 & flags;
        PermissionCardSubUiModel permissionCardSubUiModel2 = null;
        if (itemFlags != 0) {
            if (permissionItem != null) {
                permissionCardSubUiModel2 = permissionItem.bottomItem;
                permissionCardSubUiModel = permissionItem.topItem;
            } else {
                permissionCardSubUiModel = null;
            }
        } else {
            permissionCardSubUiModel = null;
        }
        if (itemFlags != 0) {
            // bottomSubUi receives the item's topItem and iconCard receives its bottomItem; both
            // get null when the item is null.
            this.bottomSubUi.setItem(permissionCardSubUiModel);
            this.iconCard.setItem(permissionCardSubUiModel2);
        }
        if ((flags & 8) != 0) {
            this.button.setOnClickListener(this.clickCallback);
        }
        // Children are flushed on every pass, after their items were set above.
        executeBindingsOn(this.bottomSubUi);
        executeBindingsOn(this.iconCard);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // The children are asked only when this binding's own flags are clear.
        if (this.bottomSubUi.hasPendingBindings()) {
            return true;
        }
        if (this.iconCard.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 8;
        }
        this.bottomSubUi.invalidateAll();
        this.iconCard.invalidateAll();
        requestRebind();
    }
}
