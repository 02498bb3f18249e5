/*
 * Base data binding for a list item with an image and two texts; it holds those views and the
 * PermissionCardSubUiModel item, and subclasses store the item in setItem and push its values into
 * the views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.onboarding.PermissionCardSubUiModel;

public abstract class BaseItemBinding extends ViewDataBinding {
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView subtitleView;
    public PermissionCardSubUiModel item;

    public BaseItemBinding(DataBindingComponent component, View root, ImageView imageView, TextView titleView, TextView subtitleView) {
        // Zero local fields, so no observable fields are tracked.
        super(component, root, 0);
        this.imageView = imageView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    public abstract void setItem(PermissionCardSubUiModel item);
}
