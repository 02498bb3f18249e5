package app.ui.binding;

import app.connection2.CamoConnectionViewModel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Abstract holder for a title, a subtitle, an icon, three FloatingActionButtons and a
 * ConstraintLayout. All view fields are final and set only in this constructor. The public item
 * stays null until it is assigned directly.
 */
public abstract class FabBarBinding extends ViewDataBinding {
    public static final int DEFAULT_ID = 0;

    public CamoConnectionViewModel item;

    public final TextView instructionsText;

    public final TextView statusText;

    public final ImageView statusImage;

    public final FloatingActionButton firstFab;

    public final FloatingActionButton secondFab;

    public final FloatingActionButton thirdFab;

    public final ConstraintLayout contentLayout;

    public FabBarBinding(DataBindingComponent bindingComponent, View view, TextView textView, TextView textView2, ImageView imageView, FloatingActionButton floatingActionButton, FloatingActionButton floatingActionButton2, FloatingActionButton floatingActionButton3, ConstraintLayout constraintLayout) {
        super(bindingComponent, view, 1);
        this.instructionsText = textView;
        this.statusText = textView2;
        this.statusImage = imageView;
        this.firstFab = floatingActionButton;
        this.secondFab = floatingActionButton2;
        this.thirdFab = floatingActionButton3;
        this.contentLayout = constraintLayout;
    }

    /** Binds the connection screen's view model as the layout's viewModel variable. */
    public abstract void setViewModel(CamoConnectionViewModel viewModel);

    /** The bound view model, as the generated getter reads it. */
    public CamoConnectionViewModel getViewModel() {
        return item;
    }

    /**
     * Inflates R.layout.connection_ui and binds it. As generated inflate methods do, this goes
     * through ViewDataBinding.inflateInternal, i.e. DataBindingUtil and its mapper; while the app's
     * mapper (com.landenia.camo.DataBinderMapperImpl) is not in the build, the mapper has no
     * binding for the layout, and the binding is made here as the mapper's connection_ui case
     * makes it.
     */
    public static FabBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        FabBarBinding binding = ViewDataBinding.inflateInternal(inflater, com.landenia.camo.R.layout.connection_ui, parent, attachToParent, null);
        if (binding != null) {
            return binding;
        }
        View root = attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : null;
        if (root == null) {
            root = inflater.inflate(com.landenia.camo.R.layout.connection_ui, parent, false);
        }
        if (!"layout/connection_ui_0".equals(root.getTag())) {
            throw new IllegalArgumentException("The tag for connection_ui is invalid. Received: " + root.getTag());
        }
        return new PairingHelpBinding(root);
    }
}
