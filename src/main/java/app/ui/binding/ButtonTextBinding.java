/*
 * Holds the button, the title and the PermissionViewModel that the permission sheet binding reads
 * when it binds.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import permission.PermissionViewModel;

public abstract class ButtonTextBinding extends ViewDataBinding {
    public static final int DEFAULT_ID = 0;

    public final MaterialButton button;

    public PermissionViewModel item;

    public final TextView title;

    public ButtonTextBinding(DataBindingComponent bindingComponent, View view, MaterialButton materialButton, TextView textView) {
        // Reserves one observable local field, which ButtonFrameBinding fills with the view
        // model's state LiveData.
        super(bindingComponent, view, 1);
        this.button = materialButton;
        this.title = textView;
    }
}
