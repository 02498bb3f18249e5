package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import help.HelpContent;

/**
 * Abstract holder for a title, an action button, a secondary button, an icon button and four child
 * card bindings. Two are CardImageTextBinding and two are CardImageTextAltBinding.
 */
public abstract class CardRowBinding extends E0.i_2 {
    public static final int DEFAULT_ID = 0;

    /**
     * This field is public and not final. The constructor leaves it null, so it is set directly
     * from outside.
     */
    public HelpContent item;

    public final MaterialButton actionButton;

    public final CardImageTextBinding firstCard;

    public final CardImageTextBinding secondCard;

    public final CardImageTextAltBinding upleCard;

    public final CardImageTextAltBinding fourthCard;

    public final MaterialButton secondaryButton;

    public final ImageButton iconButton;

    public final TextView titleView;

    public CardRowBinding(E0.c_2 bindingComponent, View view, MaterialButton materialButton, CardImageTextBinding cardImageTextBinding, CardImageTextBinding cardImageTextBinding2, CardImageTextAltBinding cardImageTextAltBinding, CardImageTextAltBinding cardImageTextAltBinding2, MaterialButton materialButton2, ImageButton imageButton, TextView textView) {
        super(bindingComponent, view, 4);
        this.actionButton = materialButton;
        this.firstCard = cardImageTextBinding;
        this.secondCard = cardImageTextBinding2;
        this.upleCard = cardImageTextAltBinding;
        this.fourthCard = cardImageTextAltBinding2;
        this.secondaryButton = materialButton2;
        this.iconButton = imageButton;
        this.titleView = textView;
    }
}
