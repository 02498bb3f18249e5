/*
 * Binds a getting-started card made of three included sub-layouts and a MaterialButton, all fed
 * from one GettingStartedItem. The constructor maps the views, registers each included binding as
 * contained and queues a full pass. executeBindings splits the item into its top, main and bottom
 * IconItem parts, pushes each part into its child binding and flushes the children, so one pass
 * updates the whole card. invalidateAll and hasPendingBindings cascade to the children the same
 * way, and button clicks reach the item's onClick.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import app.callback.CallbackClickListener;
import app.callback.OnClickCallback;

import app.onboarding.GettingStartedItem;
import items.IconItem;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

public final class StepCardBinding extends StepCardBindingBase implements OnClickCallback {
    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    /**
     * mapBindings fills slots 6 to 10 from these view ids.
     */
    public static final SparseIntArray VIEWS_WITH_IDS;
    public long dirtyFlags = -1;
    public final CardActionAltBinding stepSubUiTop;
    public final CardActionButtonBinding stepSubUi;
    public final CardActionBinding stepSubUiBottom;
    public final CallbackClickListener clickCallback;

    static {
        ViewDataBinding.IncludedLayouts invocation = new ViewDataBinding.IncludedLayouts(11);
        INCLUDES = invocation;
        // The size, 11, matches the slot count given to mapBindings; the three included layouts
        // sit under slot 1, and their bindings land in slots 3, 4 and 5.
        invocation.setIncludes(1, new String[]{"step_sub_ui_top", "step_sub_ui", "step_sub_ui_bottom"}, new int[]{3, 4, 5}, new int[]{2131493052, 2131493050, 2131493051});
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEWS_WITH_IDS = sparseIntArray;
        sparseIntArray.put(2131296781, 6);
        VIEWS_WITH_IDS.put(2131296782, 7);
        VIEWS_WITH_IDS.put(2131296780, 8);
        VIEWS_WITH_IDS.put(2131296788, 9);
        VIEWS_WITH_IDS.put(2131296591, 10);
    }

    public StepCardBinding(View view) {
        this(view, mapBindings(null, view, 11, INCLUDES, VIEWS_WITH_IDS));
    }

    // The views are mapped once and shared between the super call and the rest of the setup.
    private StepCardBinding(View view, Object[] bindings) {
        // Slot 2 is the button; slots 3 to 5 hold the included bindings read below.
        super(null, view, (MaterialButton) bindings[2]);
        LinearLayout linearLayout = (LinearLayout) bindings[10];
        TextView textView = (TextView) bindings[8];
        NestedScrollView nestedScrollView = (NestedScrollView) bindings[6];
        TextView textView2 = (TextView) bindings[7];
        View view2 = (View) bindings[9];
        ((RelativeLayout) bindings[0]).setTag(null);
        ((LinearLayout) bindings[1]).setTag(null);
        CardActionAltBinding cardActionAltBinding = (CardActionAltBinding) bindings[3];
        this.stepSubUiTop = cardActionAltBinding;
        // setContainedBinding routes the child's rebind requests to this binding; a slot that
        // mapBindings left empty is skipped.
        if (cardActionAltBinding != null) {
            setContainedBinding(cardActionAltBinding);
        }
        CardActionButtonBinding cardActionButtonBinding = (CardActionButtonBinding) bindings[4];
        this.stepSubUi = cardActionButtonBinding;
        if (cardActionButtonBinding != null) {
            setContainedBinding(cardActionButtonBinding);
        }
        CardActionBinding cardActionBinding = (CardActionBinding) bindings[5];
        this.stepSubUiBottom = cardActionBinding;
        if (cardActionBinding != null) {
            setContainedBinding(cardActionBinding);
        }
        this.button.setTag(null);
        setRootTag(view);
        this.clickCallback = new CallbackClickListener(1, 0, this);
        invalidateAll();
    }

    @Override
    public final void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Each included binding gets the same lifecycle owner as this one.
        super.setLifecycleOwner(lifecycleOwner);
        this.stepSubUiTop.setLifecycleOwner(lifecycleOwner);
        this.stepSubUi.setLifecycleOwner(lifecycleOwner);
        this.stepSubUiBottom.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        // A value of another type throws ClassCastException; null is accepted, and the next pass
        // hands null to every child.
        this.item = (GettingStartedItem) obj;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyChange();
        requestRebind();
        return true;
    }

    @Override
    public final void onClick(View view, int sourceId) {
        GettingStartedItem gettingStartedItem = this.item;
        if (gettingStartedItem != null) {
            gettingStartedItem.onClick.invoke();
        }
    }

    @Override
    public final void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        GettingStartedItem gettingStartedItem = this.item;
        IconItem topItem = null;
        // Bits 0 (item set) and 1 (full invalidation) both force the parts to be re-read. Example:
        // flags 1 after setVariable gives 1 & 3 = 1, so the children get new items, but the
        // listener, which is tested by bit 1, is not reattached.
        long itemFlags = 3 & flags;
        IconItem mainItem = null;
        IconItem bottomItem = null;
        if (itemFlags != 0 && gettingStartedItem != null) {
            mainItem = gettingStartedItem.mainItem;
            topItem = gettingStartedItem.topItem;
            bottomItem = gettingStartedItem.bottomItem;
        }
        if (itemFlags != 0) {
            this.stepSubUiTop.setItem(topItem);
            this.stepSubUi.setItem(mainItem);
            this.stepSubUiBottom.setItem(bottomItem);
        }
        if ((flags & 2) != 0) {
            this.button.setOnClickListener(this.clickCallback);
        }
        // Children are flushed on every pass, after the setItem calls above, so they bind their
        // new items in this same pass.
        executeBindingsOn(this.stepSubUiTop);
        executeBindingsOn(this.stepSubUi);
        executeBindingsOn(this.stepSubUiBottom);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // The children are asked only when this binding's own flags are clear, in top, main,
        // bottom order.
        if (this.stepSubUiTop.hasPendingBindings()) {
            return true;
        }
        if (this.stepSubUi.hasPendingBindings()) {
            return true;
        }
        if (this.stepSubUiBottom.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        // Children are invalidated before requestRebind, so their full passes run when this
        // binding's pass flushes them.
        this.stepSubUiTop.invalidateAll();
        this.stepSubUi.invalidateAll();
        this.stepSubUiBottom.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int i, Object obj, int fieldId) {
        return false;
    }
}
