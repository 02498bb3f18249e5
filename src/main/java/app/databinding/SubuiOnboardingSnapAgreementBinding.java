package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.onboarding.OnboardingSnapAgreementSubUiModel;

/**
 * Binding of R.layout.onboarding_snap_agreement_sub_ui: the agreement text (its links are set by
 * OnboardingSnapAgreementSubUi) and the accept and reject buttons of the bound model.
 */
public abstract class SubuiOnboardingSnapAgreementBinding extends ViewDataBinding {
    public OnboardingSnapAgreementSubUiModel model;

    public final TextView onboardingSnapAgreementSubUiDescription;

    public final Button onboardingSnapAgreementSubUiAccept;

    public final Button onboardingSnapAgreementSubUiReject;

    public SubuiOnboardingSnapAgreementBinding(DataBindingComponent bindingComponent, View view, TextView description, Button accept, Button reject) {
        super(bindingComponent, view, 0);
        this.onboardingSnapAgreementSubUiDescription = description;
        this.onboardingSnapAgreementSubUiAccept = accept;
        this.onboardingSnapAgreementSubUiReject = reject;
    }

    public abstract void setModel(OnboardingSnapAgreementSubUiModel model);
}
