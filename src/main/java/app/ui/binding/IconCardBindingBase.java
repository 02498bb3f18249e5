/*
 * Base binding for the icon card: it holds the icon, title and description views and the current
 * PermissionCardSubUiModel, and it declares setItem so that a holder of this base type can push a
 * model in.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.onboarding.PermissionCardSubUiModel;

public abstract class IconCardBindingBase extends ViewDataBinding {
    public final TextView titleView;
    public final ImageView iconView;
    public final TextView descriptionView;
    /**
     * Written by setItem and read both when binding and on click; it stays null until the first
     * setItem.
     */
    public PermissionCardSubUiModel item;

    public IconCardBindingBase(DataBindingComponent bindingComponent, View view, ImageView imageView, TextView textView, TextView textView2) {
        super(bindingComponent, view, 0);
        this.iconView = imageView;
        this.descriptionView = textView;
        this.titleView = textView2;
    }

    public abstract void setItem(PermissionCardSubUiModel permissionCardSubUiModel);
}
