package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import app.state.StateViewModel;

/**
 * Abstract holder for a MaterialButton and a title TextView. The item starts null and is assigned
 * by ButtonFrameBinding.E0.
 */
public abstract class ButtonTextBinding extends E0.i_2 {
    public static final int DEFAULT_ID = 0;

    public final MaterialButton button;

    public StateViewModel item;

    public final TextView title;

    public ButtonTextBinding(E0.c_2 bindingComponent, View view, MaterialButton materialButton, TextView textView) {
        super(bindingComponent, view, 1);
        this.button = materialButton;
        this.title = textView;
    }
}
