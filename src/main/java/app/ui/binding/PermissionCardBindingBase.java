/*
 * Base binding for the permission card, holding the two included child bindings, the
 * ButtonWithProgress, the content LinearLayout and the current PermissionItem.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.onboarding.PermissionItem;

import com.landenia.camo.onboarding.ButtonWithProgress;

public abstract class PermissionCardBindingBase extends ViewDataBinding {
    public final BaseItemBinding bottomSubUi;
    public final IconCardBindingBase iconCard;
    public final ButtonWithProgress button;
    public final LinearLayout contentLayout;
    public PermissionItem item;

    public PermissionCardBindingBase(DataBindingComponent bindingComponent, View view, BaseItemBinding baseItemBinding, IconCardBindingBase iconCardBindingBase, ButtonWithProgress buttonWithProgress, LinearLayout linearLayout) {
        // The 2 reserves two local field observer slots in ViewDataBinding; changes they report
        // arrive in the subclass's onFieldChange together with their index.
        super(bindingComponent, view, 2);
        this.bottomSubUi = baseItemBinding;
        this.iconCard = iconCardBindingBase;
        this.button = buttonWithProgress;
        this.contentLayout = linearLayout;
    }
}
