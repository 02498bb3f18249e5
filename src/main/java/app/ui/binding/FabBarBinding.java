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

    public final TextView titleView;

    public final TextView subtitleView;

    public final ImageView iconView;

    public final FloatingActionButton fabFirst;

    public final FloatingActionButton fabSecond;

    public final FloatingActionButton fabThird;

    public final ConstraintLayout container;

    public FabBarBinding(DataBindingComponent bindingComponent, View view, TextView textView, TextView textView2, ImageView imageView, FloatingActionButton floatingActionButton, FloatingActionButton floatingActionButton2, FloatingActionButton floatingActionButton3, ConstraintLayout constraintLayout) {
        super(bindingComponent, view, 1);
        this.titleView = textView;
        this.subtitleView = textView2;
        this.iconView = imageView;
        this.fabFirst = floatingActionButton;
        this.fabSecond = floatingActionButton2;
        this.fabThird = floatingActionButton3;
        this.container = constraintLayout;
    }

    /** Binds the connection screen's view model as the layout's viewModel variable. */
    public abstract void setViewModel(CamoConnectionViewModel viewModel);

    /**
     * Inflates R.layout.connection_ui. With attachToParent the layout goes under parent, and its
     * root is the child just added.
     */
    public static FabBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View inflated = inflater.inflate(com.landenia.camo.R.layout.connection_ui, parent, attachToParent);
        View root = attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : inflated;
        return new FabBarBindingImpl(null, root);
    }
}
