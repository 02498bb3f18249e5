package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.landenia.camo.R;

import app.onboarding.OnboardingSnapAgreementSubUiModel;

/** Finds the agreement page's views and wires its buttons to the bound model's handlers. */
public class SubuiOnboardingSnapAgreementBindingImpl extends SubuiOnboardingSnapAgreementBinding {
    // bit 0: the model variable changed
    private long dirtyFlags = 0xffffffffffffffffL;

    public SubuiOnboardingSnapAgreementBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                (TextView) root.findViewById(R.id.onboarding_snap_agreement_sub_ui_description),
                (Button) root.findViewById(R.id.onboarding_snap_agreement_sub_ui_accept),
                (Button) root.findViewById(R.id.onboarding_snap_agreement_sub_ui_reject));
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variable == null || variable instanceof OnboardingSnapAgreementSubUiModel) {
            setModel((OnboardingSnapAgreementSubUiModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(@Nullable OnboardingSnapAgreementSubUiModel model) {
        this.model = model;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        if ((flags & 0x1L) == 0) {
            return;
        }
        final OnboardingSnapAgreementSubUiModel bound = this.model;
        // A click before a model is bound does nothing.
        onboardingSnapAgreementSubUiAccept.setOnClickListener(v -> {
            if (bound != null) {
                bound.getOnAgreementAccepted().invoke();
            }
        });
        onboardingSnapAgreementSubUiReject.setOnClickListener(v -> {
            if (bound != null) {
                bound.getOnAgreementRejected().invoke();
            }
        });
    }
}
