package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import app.binding.BindingComponent;
import app.binding.LayoutBinding;
import app.onboarding.IntroCardItem;

import com.landenia.camo.onboarding.ButtonWithProgress;

/**
 * Shared fields for the intro card: the ButtonWithProgress, a text view for linked text, and the
 * IntroCardItem being shown.
 */
public abstract class IntroCardBindingBase extends LayoutBinding {
    public final ButtonWithProgress button;
    public final TextView textView;
    public IntroCardItem item;

    public IntroCardBindingBase(BindingComponent bindingComponent, View view, ButtonWithProgress buttonWithProgress, TextView textView) {
        super(bindingComponent, view, 0);
        this.button = buttonWithProgress;
        this.textView = textView;
    }
}
