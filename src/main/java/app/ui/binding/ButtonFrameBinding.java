/*
 * Shows a permission sheet's title and button text based on the PermissionViewModel's state
 * LiveData, and turns button clicks into an ActionEvent sent to that view model. setVariable
 * stores the view model. invalidateAll schedules the first pass. executeBindings reads the state,
 * registers the LiveData as local field 0 and picks the two string resources. A later LiveData
 * change reaches onFieldChange, which marks bit 1 so that the next pass repeats the lookup. The
 * flags use three bits: 1 for the state LiveData, 2 for the view model and 4 for a full
 * invalidation.
 */
package app.ui.binding;

import com.landenia.camo.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import app.callback.CallbackClickListener;
import app.callback.OnClickCallback;
import permission.ActionEvent;
import permission.NoCameraPermission;
import permission.NoAudioPermission;
import permission.PermissionState;
import permission.PermissionViewModel;
import app.ui2.BaseViewModel;

public final class ButtonFrameBinding extends ButtonTextBinding implements OnClickCallback {
    /**
     * Each key is a view id handed to mapBindings as its id table, and each value is the slot
     * index in the returned array for the view with that id.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CallbackClickListener clickListener;
    public long mDirtyFlags;

    static {
        sViewsWithIds.put(2131296425, 3);
        sViewsWithIds.put(2131296423, 4);
    }

    public ButtonFrameBinding(View view) {
        this(view, mapBindings(null, view, 5, null, sViewsWithIds));
    }

    private ButtonFrameBinding(View view, Object[] y0) {
        // Slot 2 becomes button and slot 1 becomes title. The superclass reserves one observable
        // local field, which the state LiveData occupies as field 0.
        super(null, view, (MaterialButton) y0[2], (TextView) y0[1]);
        this.mDirtyFlags = -1;
        this.button.setTag(null);
        this.title.setTag(null);
        ((FrameLayout) y0[0]).setTag(null);
        setRootTag(view);
        // Must exist before invalidateAll(), because the bit-4 pass attaches this listener to the
        // button.
        this.clickListener = new CallbackClickListener(1, 0, this);
        // Replaces the -1 above with exactly bit 4. Since 4 lies inside the mask 7, the first pass
        // both attaches the listener and binds both texts.
        invalidateAll();
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        // variableId is not checked. Any object is cast to PermissionViewModel, so another type
        // throws ClassCastException before the flags change.
        this.item = (PermissionViewModel) obj;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyChange();
        requestRebind();
        return true;
    }

    @Override
    public final void onClick(View view, int sourceId) {
        // Read once into a local so the null check and the call see the same object. With no view
        // model, the click does nothing.
        BaseViewModel viewModel = this.item;
        if (viewModel != null) {
            viewModel.sendEvent(ActionEvent.INSTANCE);
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        int buttonTextRes;
        int titleRes;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Taking and zeroing the flags under the lock means a change marked during this pass
            // sets a fresh bit for another pass instead of being lost.
            this.mDirtyFlags = 0L;
        }
        PermissionViewModel viewModel = this.item;
        // Any of the three bits triggers the text lookup. For example, setVariable alone leaves
        // flags 2, and 2 & 7 = 2, so the texts are rebound but the listener is not attached again.
        long changed = dirtyFlags & 7;
        if (changed != 0) {
            androidx.lifecycle.MutableLiveData<PermissionState> stateData = viewModel != null ? viewModel.getState() : null;
            // Called even with a null LiveData, so switching to a null view model drops the
            // registration of the previous state LiveData.
            updateLiveDataRegistration(0, stateData);
            PermissionState state = stateData != null ? stateData.getValue() : null;
            // A null state, like a null view model, leaves both resource ids at 0 for setTextId.
            if (state != null) {
                // NoAudioPermission selects the ask-again strings and NoCameraPermission the
                // open-settings strings. Any other state throws, both for the title and again for
                // the button text.
                if (state instanceof NoAudioPermission) {
                    titleRes = R.string.permission_sheet_ask_again_title;
                } else {
                    if (!(state instanceof NoCameraPermission)) {
                        throw new IllegalStateException("unknown permission state " + state);
                    }
                    titleRes = R.string.permission_sheet_open_settings_title;
                }
                if (state instanceof NoAudioPermission) {
                    buttonTextRes = R.string.permission_sheet_ask_again;
                } else {
                    if (!(state instanceof NoCameraPermission)) {
                        throw new IllegalStateException("unknown permission state " + state);
                    }
                    buttonTextRes = R.string.permission_sheet_open_settings;
                }
            } else {
                titleRes = 0;
                buttonTextRes = 0;
            }
        } else {
            buttonTextRes = 0;
            titleRes = 0;
        }
        // Only the invalidation bit attaches the listener. View model and state changes leave the
        // existing one in place.
        if ((dirtyFlags & 4) != 0) {
            this.button.setOnClickListener(this.clickListener);
        }
        if (changed != 0) {
            BindingAdapters.setTextId(this.button, buttonTextRes);
            BindingAdapters.setTextId(this.title, titleRes);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit remains, that is, from a change until the next executeBindings
            // zeroes the flags.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so bits 1 and 2 are discarded. Nothing is lost, because bit
            // 4 alone makes the next pass rebind both texts.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int fieldId, Object obj, int unusedFieldId) {
        // Only local field 0, the state LiveData, is observed. Returning true for it makes
        // ViewDataBinding request a rebind with bit 1 set.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }
}
