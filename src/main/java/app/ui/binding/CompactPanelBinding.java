/*
 * Landscape binding for the settings panel, created by BaseLayoutBinding.inflate when the root
 * carries the land layout tag. It keeps no views and binds no values: setVariable only checks the
 * model's type and executeBindings only clears the dirty flags.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import app.studios.PairedStudioNamesLambda;

public final class CompactPanelBinding extends BaseLayoutBinding {
    /**
     * Pairs 15 view ids with slots 1 to 15; compared with ConfigPanelBinding's map, one id is
     * absent, so each later id sits one slot lower here.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long dirtyFlags;

    static {
        viewIdMap.put(2131296375, 1);
        viewIdMap.put(2131296478, 2);
        viewIdMap.put(2131296763, 3);
        viewIdMap.put(2131296762, 4);
        viewIdMap.put(2131296761, 5);
        viewIdMap.put(2131296865, 6);
        viewIdMap.put(2131297018, 7);
        viewIdMap.put(2131296475, 8);
        viewIdMap.put(2131297019, 9);
        viewIdMap.put(2131296825, 10);
        viewIdMap.put(2131296636, 11);
        viewIdMap.put(2131296476, 12);
        viewIdMap.put(2131296637, 13);
        viewIdMap.put(2131296477, 14);
        viewIdMap.put(2131296638, 15);
    }

    public CompactPanelBinding(Object component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // The cast throws ClassCastException for any other type; the model is not kept, and true
        // is returned for every variableId.
        PairedStudioNamesLambda model = (PairedStudioNamesLambda)variable;
        return true;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0L;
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
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
