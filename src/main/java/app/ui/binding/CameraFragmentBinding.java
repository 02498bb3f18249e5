/*
 * Binds the camera pairing layout. The constructor maps the inflated views into a 21-slot array,
 * hands the kept ones to CameraBaseBinding and makes click listeners for the cancel and capture
 * buttons that call back into onClick. Rebinding follows a dirty-flag scheme: invalidateAll sets
 * bit 2 and requests a rebind, after which executeBindings attaches both listeners, while
 * setVariable sets bit 1. Clicks become events sent to the current view model.
 */
package app.ui.binding;

import com.landenia.camo.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import app.callback.CallbackClickListener;
import app.callback.OnClickCallback;
import app.pairing.CaptureRequested;
import app.events.PairingResultEvent;
import app.pairing.PairingStateStore;
import app.ui2.BaseViewModel;

public final class CameraFragmentBinding extends CameraBaseBinding implements OnClickCallback {
    /**
     * Maps each untagged view id to its slot in the bindings array; slots 0 to 2 (root, cancel
     * button, capture button) are found through their tags instead.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Bit 1 marks a new view model and bit 2 a full invalidation; the initial -1 is replaced by 2
     * when the constructor calls invalidateAll.
     */
    public long dirtyFlags = -1L;
    public final CallbackClickListener cancelListener;
    public final Button captureButton;
    public final CallbackClickListener captureListener;

    static {
        viewIdMap.put(R.id.scanner_header, 3);
        viewIdMap.put(R.id.scanner_subheader, 4);
        viewIdMap.put(R.id.scanner_camera_container, 5);
        viewIdMap.put(R.id.scanner_preview, 6);
        viewIdMap.put(R.id.scanner_thumbnail, 7);
        viewIdMap.put(R.id.scanner_separator, 8);
        viewIdMap.put(R.id.scanner_info_panel, 9);
        viewIdMap.put(R.id.scanner_overlay, 10);
        viewIdMap.put(R.id.scanner_status_row, 11);
        viewIdMap.put(R.id.scanner_status_icon, 12);
        viewIdMap.put(R.id.scanner_status, 13);
        viewIdMap.put(R.id.scanner_title, 14);
        viewIdMap.put(R.id.scanner_stop_button, 15);
        viewIdMap.put(R.id.scanner_start_button, 16);
        viewIdMap.put(R.id.scanner_hint_row, 17);
        viewIdMap.put(R.id.scanner_hint, 18);
        viewIdMap.put(R.id.scanner_footer_row, 19);
        viewIdMap.put(R.id.scanner_footer, 20);
    }

    public CameraFragmentBinding(View view) {
        this(view, mapBindings(null, view, 21, null, viewIdMap));
    }

    // The views are mapped once and shared between the super call and the rest of the setup.
    private CameraFragmentBinding(View view, Object[] bindings) {
        // Slots follow viewIdMap: for example 16 is the start button, 15 the stop button, 14 the
        // title and 6 the preview.
        super(null, view, ((ImageButton)bindings[1]), ((MaterialButton)bindings[16]), ((MaterialButton)bindings[15]), ((ImageView)bindings[7]), ((LinearLayout)bindings[9]), ((ConstraintLayout)bindings[10]), ((TextView)bindings[14]), ((TextView)bindings[13]), ((TextView)bindings[18]), ((PreviewView)bindings[6]));
        // these views are only cast, not kept
        TextView headerText = (TextView)bindings[3];
        View separator = (View)bindings[8];
        ImageView statusIcon = (ImageView)bindings[12];
        RelativeLayout statusRow = (RelativeLayout)bindings[11];
        ConstraintLayout cameraContainer = (ConstraintLayout)bindings[5];
        TextView footerText = (TextView)bindings[20];
        LinearLayout footerRow = (LinearLayout)bindings[19];
        LinearLayout hintRow = (LinearLayout)bindings[17];
        TextView subheaderText = (TextView)bindings[4];
        ((ImageButton)this.cancelButton).setTag(null);
        ((ConstraintLayout)bindings[0]).setTag(null);
        Button button = (Button)bindings[2];
        this.captureButton = button;
        button.setTag(null);
        this.setRootTag(view);
        // Ids 1 and 2 select the cases in onClick and must change together with them.
        this.cancelListener = new CallbackClickListener(1, 0, this);
        this.captureListener = new CallbackClickListener(2, 0, this);
        // Must run after both listeners exist, since the bit 2 it sets makes executeBindings
        // attach them.
        this.invalidateAll();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // variableId is ignored; any value that is not a PairingStateStore fails the cast with
        // ClassCastException.
        this.viewModel = (PairingStateStore)variable;
        synchronized(this) {
            // Bit 1 only makes hasPendingBindings true; executeBindings has no view that depends
            // on the model, because onClick reads it at click time.
            this.dirtyFlags |= 1L;
        }
        this.notifyChange();
        this.requestRebind();
        return true;
    }

    @Override
    public final void onClick(View view, int id) {
        switch(id) {
            case 1: {
                BaseViewModel store = this.viewModel;
                if(store != null) {
                    store.sendEvent(new PairingResultEvent(false));
                }
                return;
            }
            case 2: {
                BaseViewModel store = this.viewModel;
                if(store != null) {
                    store.sendEvent(CaptureRequested.INSTANCE);
                }
            }
        }
    }

    @Override
    public final void executeBindings() {
        long flags;
        synchronized(this) {
            // Reading and clearing under the lock means a flag set by setVariable on another
            // thread is either seen now or left for the next pass.
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Listeners are attached only after invalidateAll, not on each model change.
        if((flags & 2L) != 0L) {
            ((ImageButton)this.cancelButton).setOnClickListener(this.cancelListener);
            this.captureButton.setOnClickListener(this.captureListener);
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
            // Overwrites rather than ORs, so a pending bit 1 is dropped; the view model itself
            // stays in its field.
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
