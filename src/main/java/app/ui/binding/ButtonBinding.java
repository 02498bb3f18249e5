/*
 * Binds a layout whose only dynamic view is a MaterialButton. The constructor maps the inflated
 * views once, hands the button to ButtonBindingBase and queues a first pass, and executeBindings
 * then attaches the click callback. Pending work lives in dirtyFlags, which is read and cleared
 * under the object's lock.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import androidx.databinding.ViewDataBinding;
import app.callback.CallbackClickListener;
import app.callback.OnClickCallback;

public final class ButtonBinding extends ButtonBindingBase implements OnClickCallback {
    /**
     * mapBindings matches each key against a view's id and puts that view into the slot given as
     * the value, here slots 2 to 4.
     */
    public static final SparseIntArray VIEWS_WITH_IDS;
    /**
     * Starts as -1 (all bits set), but the constructor's invalidateAll replaces it with 2 before
     * any pass runs.
     */
    public long dirtyFlags = -1;
    public final CallbackClickListener clickCallback;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEWS_WITH_IDS = sparseIntArray;
        sparseIntArray.put(2131296778, 2);
        VIEWS_WITH_IDS.put(2131296777, 3);
        VIEWS_WITH_IDS.put(2131296776, 4);
    }

    public ButtonBinding(View view) {
        this(view, mapBindings(null, view, 5, null, VIEWS_WITH_IDS));
    }

    // The views are mapped once and shared between the super call and the rest of the setup.
    private ButtonBinding(View view, Object[] bindings) {
        super(null, view, (MaterialButton) bindings[1]);
        Space space = (Space) bindings[4];
        TextView textView = (TextView) bindings[3];
        TextView textView2 = (TextView) bindings[2];
        ((FrameLayout) bindings[0]).setTag(null);
        this.button.setTag(null);
        setRootTag(view);
        this.clickCallback = new CallbackClickListener(1, 0, this);
        invalidateAll();
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        // Only null is accepted; any non-null value throws ClassCastException before a flag is
        // set.
        if (obj != null) {
            throw new ClassCastException();
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyChange();
        requestRebind();
        return true;
    }

    @Override
    public final void onClick(View view, int sourceId) {
    }

    @Override
    public final void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Bit 1 (value 2) comes from invalidateAll, so the listener is attached on the first pass
        // and after each full invalidation; bit 0 from setVariable alone clears the flags without
        // touching the button.
        if ((flags & 2) != 0) {
            this.button.setOnClickListener(this.clickCallback);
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
