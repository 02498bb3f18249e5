package app.ui.binding;

import android.view.View;

import com.google.android.material.button.MaterialButton;

import app.binding.BindingComponent;
import app.binding.LayoutBinding;

/**
 * Exposes the layout's MaterialButton. Subclasses fill it from binding slot 1.
 */
public abstract class ButtonBindingBase extends LayoutBinding {
    public final MaterialButton button;

    public ButtonBindingBase(BindingComponent bindingComponent, View view, MaterialButton materialButton) {
        super(bindingComponent, view, 0);
        this.button = materialButton;
    }
}
