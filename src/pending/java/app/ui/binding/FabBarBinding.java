package app.ui.binding;

import app.connection2.ConnectionViewModel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Abstract holder for a title, a subtitle, an icon, three FloatingActionButtons and a
 * ConstraintLayout. All view fields are final and set only in this constructor. The public item
 * stays null until it is assigned directly.
 */
public abstract class FabBarBinding extends E0.i_2 {
    public static final int DEFAULT_ID = 0;

    public ConnectionViewModel item;

    public final TextView titleView;

    public final TextView subtitleView;

    public final ImageView iconView;

    public final FloatingActionButton fabFirst;

    public final FloatingActionButton fabSecond;

    public final FloatingActionButton fabThird;

    public final ConstraintLayout container;

    public FabBarBinding(E0.c_2 bindingComponent, View view, TextView textView, TextView textView2, ImageView imageView, FloatingActionButton floatingActionButton, FloatingActionButton floatingActionButton2, FloatingActionButton floatingActionButton3, ConstraintLayout constraintLayout) {
        super(bindingComponent, view, 1);
        this.titleView = textView;
        this.subtitleView = textView2;
        this.iconView = imageView;
        this.fabFirst = floatingActionButton;
        this.fabSecond = floatingActionButton2;
        this.fabThird = floatingActionButton3;
        this.container = constraintLayout;
    }
}
