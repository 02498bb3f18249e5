/*
 * Base binding holding the card's MaterialButton and the current GettingStartedItem, which the
 * subclass writes in setVariable and reads when binding and on click; it registers no field
 * observers.
 */
package app.ui.binding;

import android.view.View;

import com.google.android.material.button.MaterialButton;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.onboarding.GettingStartedItem;

public abstract class StepCardBindingBase extends ViewDataBinding {
    public final MaterialButton button;
    public GettingStartedItem item;

    public StepCardBindingBase(DataBindingComponent bindingComponent, View view, MaterialButton materialButton) {
        super(bindingComponent, view, 0);
        this.button = materialButton;
    }
}
