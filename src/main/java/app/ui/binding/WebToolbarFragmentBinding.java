/*
 * Gives the web view layout a concrete binding whose only state is one pending-pass bit. The views
 * come from WebToolbarBinding and are not written here.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import android.webkit.WebView;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Has no bindable values: setVariable accepts any object and returns true, and executeBindings only
 * clears the flags.
 */
public final class WebToolbarFragmentBinding extends WebToolbarBinding {

    /**
     * Keyed by view id, with each value a slot index in the mapBindings format. It is filled once
     * when the class loads.
     */
    public static final SparseIntArray sViewsWithIds;
    /**
     * Holds only 0 or 1: invalidateAll sets bit 1 and executeBindings clears it.
     */
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(2131297035, 1);
        sViewsWithIds.put(2131297036, 2);
        sViewsWithIds.put(2131297034, 3);
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        return true;
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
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
            // Uses bit 1 alone, since any nonzero value is enough for hasPendingBindings.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        // Always false, because the superclass was created with zero observable fields.
        return false;
    }

    /**
     * Flags stay 0 after construction. Once invalidateAll() sets bit 1, hasPendingBindings() reports
     * a pending pass until executeBindings clears it.
     */
    public WebToolbarFragmentBinding(DataBindingComponent bindingComponent, View view, WebView webView, MaterialToolbar toolbar) {
        super(bindingComponent, view, webView, toolbar);
    }
}
