/*
 * Binds an intro card made of three included sub-layouts, a linked-text TextView and a
 * ButtonWithProgress, all fed from one IntroCardItem. The constructor maps the views, including
 * the included bindings, registers each one as contained and queues a full pass. executeBindings
 * splits the item into topItem, mainItem, bottomItem and text, pushes the three IntroItem parts
 * into the child bindings and then flushes each child, so a single pass updates the whole card.
 * invalidateAll and hasPendingBindings likewise cascade to the children.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import app.callback.CallbackClickListener;
import app.callback.OnClickCallback;


import app.onboarding.IntroCardItem;
import app.onboarding.IntroItem;
import uitext.TextValue;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.landenia.camo.onboarding.ButtonWithProgress;

public final class IntroCardBinding extends IntroCardBindingBase implements OnClickCallback {
    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    public static final SparseIntArray VIEWS_WITH_IDS;
    public long dirtyFlags = -1;
    public final IntroSubUiTopBinding introSubUiTop;
    public final ImageTextPairBinding introSubUi;
    public final ImageTextPairAltBinding introSubUiBottom;
    public final CallbackClickListener clickCallback;

    static {
        // The size, 11, matches the slot count given to mapBindings; the three included layouts
        // sit under slot 1, and their bindings land in slots 4, 5 and 6.
        ViewDataBinding.IncludedLayouts invocation = new ViewDataBinding.IncludedLayouts(11);
        INCLUDES = invocation;
        invocation.setIncludes(1, new String[]{"intro_sub_ui_top", "intro_sub_ui", "intro_sub_ui_bottom"}, new int[]{4, 5, 6}, new int[]{2131492961, 2131492959, 2131492960});
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEWS_WITH_IDS = sparseIntArray;
        sparseIntArray.put(2131296786, 7);
        VIEWS_WITH_IDS.put(2131296785, 8);
        VIEWS_WITH_IDS.put(2131296783, 9);
        VIEWS_WITH_IDS.put(2131296645, 10);
    }

    public IntroCardBinding(View view) {
        this(view, mapBindings(null, view, 11, INCLUDES, VIEWS_WITH_IDS));
    }

    // The views are mapped once and shared between the super call and the rest of the setup.
    private IntroCardBinding(View view, Object[] bindings) {
        // Slot 3 becomes the button and slot 2 the text view; the included bindings are read from
        // slots 4 to 6 below.
        super(null, view, (ButtonWithProgress) bindings[3], (TextView) bindings[2]);
        LinearLayout linearLayout = (LinearLayout) bindings[10];
        View view2 = (View) bindings[9];
        TextView textView = (TextView) bindings[8];
        NestedScrollView nestedScrollView = (NestedScrollView) bindings[7];
        ((RelativeLayout) bindings[0]).setTag(null);
        ((LinearLayout) bindings[1]).setTag(null);
        IntroSubUiTopBinding introSubUiTopBinding = (IntroSubUiTopBinding) bindings[4];
        this.introSubUiTop = introSubUiTopBinding;
        // setContainedBinding routes the child's rebind requests to this binding; the null checks
        // skip a slot that mapBindings left empty.
        if (introSubUiTopBinding != null) {
            setContainedBinding(introSubUiTopBinding);
        }
        ImageTextPairBinding imageTextPairBinding = (ImageTextPairBinding) bindings[5];
        this.introSubUi = imageTextPairBinding;
        if (imageTextPairBinding != null) {
            setContainedBinding(imageTextPairBinding);
        }
        ImageTextPairAltBinding imageTextPairAltBinding = (ImageTextPairAltBinding) bindings[6];
        this.introSubUiBottom = imageTextPairAltBinding;
        if (imageTextPairAltBinding != null) {
            setContainedBinding(imageTextPairAltBinding);
        }
        this.button.setTag(null);
        this.textView.setTag(null);
        setRootTag(view);
        this.clickCallback = new CallbackClickListener(1, 0, this);
        invalidateAll();
    }

    @Override
    public final void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Each included binding gets the same lifecycle owner as this one.
        this.introSubUiTop.setLifecycleOwner(lifecycleOwner);
        this.introSubUi.setLifecycleOwner(lifecycleOwner);
        this.introSubUiBottom.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        // A value of another type throws ClassCastException; null clears the card's sub-items on
        // the next pass.
        this.item = (IntroCardItem) obj;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyChange();
        requestRebind();
        return true;
    }

    @Override
    public final void onClick(View view, int sourceId) {
        IntroCardItem introCardItem = this.item;
        if (introCardItem != null) {
            introCardItem.onClick.invoke();
        }
    }

    @Override
    public final void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        IntroCardItem introCardItem = this.item;
        TextValue linkedText = null;
        IntroItem introItem = null;
        // Bits 0 (item set) and 1 (full invalidation) both force the parts to be re-read. Example:
        // flags 2 gives 2 & 3 = 2, so the parts are read and the listener is attached in the same
        // pass.
        long itemFlags = 3 & flags;
        IntroItem introItem2 = null;
        IntroItem introItem3 = null;
        if (itemFlags != 0 && introCardItem != null) {
            linkedText = introCardItem.text;
            introItem = introCardItem.topItem;
            introItem3 = introCardItem.mainItem;
            introItem2 = introCardItem.bottomItem;
        }
        // When the item is null, the children still receive null items and the text view receives
        // null text.
        if (itemFlags != 0) {
            this.introSubUiTop.setItem(introItem);
            this.introSubUi.setItem(introItem3);
            this.introSubUiBottom.setItem(introItem2);
            BindingAdapters.setLinkedText(this.textView, linkedText);
        }
        if ((flags & 2) != 0) {
            this.button.setOnClickListener(this.clickCallback);
        }
        // Children are flushed on every pass, after their items were set above, so their new items
        // are bound in this same pass.
        executeBindingsOn(this.introSubUiTop);
        executeBindingsOn(this.introSubUi);
        executeBindingsOn(this.introSubUiBottom);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // This binding's own flags are checked first under the lock; the children are asked only
        // when those flags are clear, in top, main, bottom order.
        if (this.introSubUiTop.hasPendingBindings()) {
            return true;
        }
        if (this.introSubUi.hasPendingBindings()) {
            return true;
        }
        if (this.introSubUiBottom.hasPendingBindings()) {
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
        this.introSubUiTop.invalidateAll();
        this.introSubUi.invalidateAll();
        this.introSubUiBottom.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int i, Object obj, int fieldId) {
        return false;
    }
}
