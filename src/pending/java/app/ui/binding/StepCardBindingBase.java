package app.ui.binding;

import android.view.View;

import com.google.android.material.button.MaterialButton;

import app.binding.BindingComponent;
import app.binding.LayoutBinding;
import app.onboarding.GettingStartedItem;

/**
 * Shared fields for the step card: its action button and the GettingStartedItem whose sub-models
 * and click handler the subclass binds.
 */
public abstract class StepCardBindingBase extends LayoutBinding {
    public final MaterialButton button;
    public GettingStartedItem item;

    public StepCardBindingBase(BindingComponent bindingComponent, View view, MaterialButton materialButton) {
        super(bindingComponent, view, 0);
        this.button = materialButton;
    }
}
