/*
 * Binds an agreement screen with accept and reject MaterialButtons. The constructor maps the
 * views, gives the two buttons and a TextView to DualButtonBindingBase, and builds one
 * CallbackClickListener per button with source ids 1 and 2. The first executeBindings pass
 * attaches both listeners, and onClick routes each source id to the matching callback on the
 * current OnboardingSnapAgreementSubUiModel. Clicks read the model at click time, so a model set
 * through setVariable takes effect without rebinding the buttons.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import androidx.databinding.ViewDataBinding;
import app.callback.CallbackClickListener;
import app.callback.OnClickCallback;

import app.onboarding.OnboardingSnapAgreementSubUiModel;

import com.google.android.material.button.MaterialButton;

public final class DualButtonBinding extends DualButtonBindingBase implements OnClickCallback {
    /**
     * mapBindings puts each view whose id matches a key into the slot given as its value, here
     * slots 3 to 7.
     */
    public static final SparseIntArray VIEWS_WITH_IDS;
    public long dirtyFlags = -1;
    public final CallbackClickListener acceptClickCallback;
    public final CallbackClickListener rejectClickCallback;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEWS_WITH_IDS = sparseIntArray;
        sparseIntArray.put(2131296781, 3);
        VIEWS_WITH_IDS.put(2131296796, 4);
        VIEWS_WITH_IDS.put(2131296795, 5);
        VIEWS_WITH_IDS.put(2131296788, 6);
        VIEWS_WITH_IDS.put(2131296591, 7);
    }

    public DualButtonBinding(View view) {
        this(view, mapBindings(null, view, 8, null, VIEWS_WITH_IDS));
    }

    // The views are mapped once and shared between the super call and the rest of the setup.
    private DualButtonBinding(View view, Object[] bindings) {
        // Slots 1 and 2 become acceptButton and rejectButton, and slot 5 becomes the base class's
        // textView.
        super(null, view, (MaterialButton) bindings[1], (MaterialButton) bindings[2], (TextView) bindings[5]);
        LinearLayout linearLayout = (LinearLayout) bindings[7];
        NestedScrollView nestedScrollView = (NestedScrollView) bindings[3];
        View view2 = (View) bindings[6];
        TextView textView = (TextView) bindings[4];
        ((RelativeLayout) bindings[0]).setTag(null);
        this.acceptButton.setTag(null);
        this.rejectButton.setTag(null);
        setRootTag(view);
        // Both listeners call back into this binding's onClick; the first argument is the source
        // id it receives.
        this.acceptClickCallback = new CallbackClickListener(1, 0, this);
        this.rejectClickCallback = new CallbackClickListener(2, 0, this);
        invalidateAll();
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        // A model of another type throws ClassCastException before any flag changes; null is
        // accepted and makes later clicks do nothing.
        this.item = (OnboardingSnapAgreementSubUiModel) obj;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyChange();
        requestRebind();
        return true;
    }

    // Source 1 is the accept button, source 2 the reject button.
    @Override
    public final void onClick(View view, int sourceId) {
        // Any source id other than 1 or 2 is ignored, as is a click while item is null.
        if (sourceId != 1) {
            if (sourceId == 2) {
                OnboardingSnapAgreementSubUiModel onboardingSnapAgreementSubUiModel = this.item;
                if (onboardingSnapAgreementSubUiModel != null) {
                    onboardingSnapAgreementSubUiModel.onAgreementRejected.invoke();
                }
            }
        } else {
            OnboardingSnapAgreementSubUiModel onboardingSnapAgreementSubUiModel2 = this.item;
            if (onboardingSnapAgreementSubUiModel2 != null) {
                onboardingSnapAgreementSubUiModel2.onAgreementAccepted.invoke();
            }
        }
    }

    @Override
    public final void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Listeners are attached only when bit 1 is set, which invalidateAll does; an item change
        // sets only bit 0 and needs no reattach because onClick reads item directly.
        if ((flags & 2) != 0) {
            this.acceptButton.setOnClickListener(this.acceptClickCallback);
            this.rejectButton.setOnClickListener(this.rejectClickCallback);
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
