/*
 * Declares the views and HelpContent variable that the help screen's binding fills, including four
 * nested card bindings that each bind their own card. inflate returns the concrete
 * SupportHelpBinding for a new inflation of the help layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import help.HelpContent;

public abstract class CardRowBinding extends ViewDataBinding {
    public static final int DEFAULT_ID = 0;

    public HelpContent viewModel;

    public final MaterialButton emailSupportButton;

    /**
     * This and the other card fields are nested bindings with their own flags and click listeners,
     * so setting an item on one of them does not mark this binding dirty.
     */
    public final CardImageTextBinding firstCard;

    public final CardImageTextBinding secondCard;

    public final CardImageTextAltBinding firstImageCard;

    public final CardImageTextAltBinding secondImageCard;

    public final MaterialButton moreArticlesButton;

    public final ImageButton closeBtn;

    public final TextView footerText;

    public CardRowBinding(DataBindingComponent bindingComponent, View view, MaterialButton materialButton, CardImageTextBinding cardImageTextBinding, CardImageTextBinding cardImageTextBinding2, CardImageTextAltBinding cardImageTextAltBinding, CardImageTextAltBinding cardImageTextAltBinding2, MaterialButton materialButton2, ImageButton imageButton, TextView textView) {
        // Four observable local fields are reserved for the concrete binding to register.
        super(bindingComponent, view, 4);
        this.emailSupportButton = materialButton;
        this.firstCard = cardImageTextBinding;
        this.secondCard = cardImageTextBinding2;
        this.firstImageCard = cardImageTextAltBinding;
        this.secondImageCard = cardImageTextAltBinding2;
        this.moreArticlesButton = materialButton2;
        this.closeBtn = imageButton;
        this.footerText = textView;
    }

    /** Inflates R.layout.help_ui, not attached to a parent. */
    public static CardRowBinding inflate(LayoutInflater inflater) {
        // With a null root, the inflater does not apply the layout root's layout_ attributes as
        // LayoutParams, so whoever adds the root to a parent supplies them.
        return new SupportHelpBinding(inflater.inflate(com.landenia.camo.R.layout.help_ui, null, false));
    }
}
