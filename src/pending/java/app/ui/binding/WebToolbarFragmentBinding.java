package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Has no bindable values: E0 accepts any object and returns true, and r0 only clears the flags.
 */
public final class WebToolbarFragmentBinding extends WebToolbarBinding {

    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Maps three view ids to array slots 1 to 3.
        sparseIntArray.put(2131297035, 1);
        sViewsWithIds.put(2131297036, 2);
        sViewsWithIds.put(2131297034, 3);
    }

    @Override
    public final boolean E0(Object obj) {
        return true;
    }

    @Override
    public final void r0() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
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
            this.mDirtyFlags = 1L;
        }
        B0();
    }

    @Override
    public final boolean z0(int fieldId, Object obj) {
        return false;
    }

    /**
     * Flags stay 0 after construction. Once w0() sets bit 1, u0() reports a pending pass until r0
     * clears it.
     */
    public WebToolbarFragmentBinding(E0.c_2 bindingComponent, View view, WebView webView, MaterialToolbar toolbar) {
        super(bindingComponent, view, webView, toolbar);
    }
}
