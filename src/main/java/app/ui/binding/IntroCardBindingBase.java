/*
 * Base binding holding the intro card's ButtonWithProgress, its linked-text TextView and the
 * current IntroCardItem, which the subclass reads in executeBindings and on click; it registers no
 * field observers.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.onboarding.IntroCardItem;

import com.landenia.camo.onboarding.ButtonWithProgress;

public abstract class IntroCardBindingBase extends ViewDataBinding {
    public final ButtonWithProgress button;
    public final TextView textView;
    public IntroCardItem item;

    public IntroCardBindingBase(DataBindingComponent bindingComponent, View view, ButtonWithProgress buttonWithProgress, TextView textView) {
        super(bindingComponent, view, 0);
        this.button = buttonWithProgress;
        this.textView = textView;
    }
}
