/*
 * Base binding holding the accept and reject MaterialButtons, a TextView and the
 * OnboardingSnapAgreementSubUiModel that the subclass writes in setVariable and reads on click; it
 * registers no field observers.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.onboarding.OnboardingSnapAgreementSubUiModel;

import com.google.android.material.button.MaterialButton;

public abstract class DualButtonBindingBase extends ViewDataBinding {
    public final TextView textView;
    /**
     * Mutable, and null until setVariable is called; the click handling skips null.
     */
    public OnboardingSnapAgreementSubUiModel item;
    public final MaterialButton acceptButton;
    public final MaterialButton rejectButton;

    public DualButtonBindingBase(DataBindingComponent bindingComponent, View view, MaterialButton materialButton, MaterialButton materialButton2, TextView textView) {
        super(bindingComponent, view, 0);
        this.acceptButton = materialButton;
        this.rejectButton = materialButton2;
        this.textView = textView;
    }
}
