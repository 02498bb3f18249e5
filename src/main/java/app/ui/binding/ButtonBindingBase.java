/*
 * Base binding that holds the layout's MaterialButton for subclasses; passing 0 to ViewDataBinding
 * registers no field observers.
 */
package app.ui.binding;

import android.view.View;

import com.google.android.material.button.MaterialButton;

import androidx.databinding.ViewDataBinding;

public abstract class ButtonBindingBase extends ViewDataBinding {
    public final MaterialButton button;

    public ButtonBindingBase(Object bindingComponent, View view, MaterialButton materialButton) {
        super(bindingComponent, view, 0);
        this.button = materialButton;
    }
}
