/*
 * Drives a bar of four text tabs (create, scan, browse, explorer) and a close icon from view
 * models passed to accept. A tab view model selects one tab, shows it at full alpha in
 * selectedColor and dims the others. It also updates the create and explorer badges, and plays a
 * fade-and-slide entry on the first tab model after construction or after hiding. A hidden model
 * makes the bar invisible and rearms that entry. applyConfiguration restyles the labels, and
 * because the child fields stay null until onFinishInflate binds them, accept and
 * applyConfiguration must run after inflation.
 */
package com.belrorix.lenses.camera.arbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.c_2;
import com.belrorix.camerakit.R;
import com.belrorix.camerakit.internal.ArBarViewModel;
import com.belrorix.camerakit.internal.NoMatchingBranchException;
import com.belrorix.camerakit.internal.ArBarView;
import com.belrorix.camerakit.internal.EventStream;
import com.belrorix.camerakit.internal.ArBarConfiguration;
import com.belrorix.camerakit.internal.Configurable;
import com.belrorix.camerakit.internal.RuntimeChecks;
import com.belrorix.camerakit.internal.ArrayLookup;
import com.belrorix.camerakit.internal.HiddenArBarViewModel;
import com.belrorix.camerakit.internal.CollectionFactory;
import com.belrorix.camerakit.internal.CreateTabViewModel;
import com.belrorix.camerakit.internal.ExplorerTabViewModel;
import com.belrorix.camerakit.internal.BrowseTabViewModel;
import com.belrorix.camerakit.internal.ScanTabViewModel;
import com.belrorix.camerakit.internal.LazyValue;
import com.belrorix.camerakit.internal.ArBarTabViewModel;
import com.belrorix.camerakit.internal.LazyValues;

import java.util.Iterator;

import initializers.ViewInitializer;

public final class NgsArBarView extends LinearLayout implements ArBarView, Configurable {
    public TextView create;

    public TextView scan;

    public AppCompatImageView close;

    public TextView browse;

    public TextView explorer;

    /**
     * Alpha of tabs that are not selected; 0.6 until a configuration supplies a non-null
     * unselectedAlpha.
     */
    public float unselectedAlpha = 0.6f;

    /**
     * Text and top-icon color for tabs not selected, read from unselectedLabelColor; 0 when the
     * attribute is missing or the view is built without attributes.
     */
    public int unselectedColor;

    /**
     * Color for the selected tab, read from selectedLabelColor with the same default of 0.
     */
    public int selectedColor;

    /**
     * Distance the tabs and close icon start from their rest position in the entry animation; it
     * is only read when attributes are given, so otherwise it is 0 and the entry is a pure fade.
     */
    public float translationOffsetY;

    /**
     * True once the entry animation has played; a HiddenArBarViewModel clears it so the next tab
     * model replays the entry.
     */
    public boolean animatedIn;

    /**
     * Built on the first getDelegate call, not at construction.
     */
    public final LazyValue delegate$delegate = LazyValues.of(new ViewInitializer(1, this));

    /**
     * Maps each tab view model type to its label view; a type outside the four known subclasses
     * throws NoMatchingBranchException, so a new tab needs a branch here.
     */
    public final TextView getTabView(ArBarTabViewModel viewModel) {
        if (viewModel instanceof CreateTabViewModel) {
            return create;
        } else if (viewModel instanceof ScanTabViewModel) {
            return scan;
        } else if (viewModel instanceof BrowseTabViewModel) {
            return browse;
        } else {
            if (viewModel instanceof ExplorerTabViewModel) {
                return explorer;
            }
            throw new NoMatchingBranchException();
        }
    }

    @Override
    public final EventStream getDelegate() {
        return (EventStream) this.delegate$delegate.getValue();
    }

    @Override
    public final void applyConfiguration(Object configurationObject) {
        // Anything other than an ArBarConfiguration throws ClassCastException here, before the
        // null check runs.
        ArBarConfiguration configuration = (ArBarConfiguration) configurationObject;
        RuntimeChecks.checkParameterNotNull(configuration, "configuration");
        // A null unselectedAlpha keeps the current value; a new value only changes tab alpha at
        // the next accept, since nothing here calls setAlpha.
        Number number = configuration.unselectedAlpha;
        if (number != null) {
            this.unselectedAlpha = number.floatValue();
        }
        // Reapplies the selected or unselected color to each label according to its current
        // selected state, so this pass keeps the highlight on the selected tab.
        Iterator it = CollectionFactory.listOf(create, scan, browse, explorer).iterator();
        while (it.hasNext()) {
            TextView textView = (TextView) it.next();
            int i = unselectedColor;
            if (textView.isSelected()) {
                i = selectedColor;
            }
            applyLabelColor(textView, i);
        }
        Drawable drawable2 = close.getDrawable();
        // Fails if the close icon has no drawable.
        RuntimeChecks.checkValueNotNull(drawable2, "close.drawable");
        c1.b_2.h(drawable2, null);
        // Only the create tab's text is set from the configuration.
        create.setText(configuration.createLabel);
    }

    /**
     * Sets the label's text color and hands its top compound drawable, when present, to c_2.m with
     * a single-color ColorStateList; a label without a top icon only gets the text color.
     */
    public static void applyLabelColor(TextView textView, int color) {
        textView.setTextColor(color);
        Drawable[] compoundDrawables = textView.getCompoundDrawables();
        RuntimeChecks.checkValueNotNull(compoundDrawables, "compoundDrawables");
        // index 1 is the top compound drawable
        Drawable drawable = ArrayLookup.getOrNull(compoundDrawables, 1);
        if (drawable != null) {
            c_2.m(drawable, ColorStateList.valueOf(color));
        }
    }

    @Override
    public final void accept(Object viewModelObject) {
        ArBarViewModel viewModel = (ArBarViewModel) viewModelObject;
        RuntimeChecks.checkParameterNotNull(viewModel, "viewModel");
        RuntimeChecks.concat("accept, viewModel=", viewModel);
        // For each tab model, badge state is carried both by the activated flag and by a content
        // description string.
        boolean showsTab = viewModel instanceof ArBarTabViewModel;
        if (showsTab) {
            explorer.setActivated(((ArBarTabViewModel) viewModel).isExplorerBadged());
            explorer.setContentDescription(((ArBarTabViewModel) viewModel).isExplorerBadged() ? "badged=true" : "badged=false");
            create.setActivated(((ArBarTabViewModel) viewModel).isCreateBadged());
            create.setContentDescription(((ArBarTabViewModel) viewModel).isCreateBadged() ? "create_badged=true" : "create_badged=false");
            // Entry animation: every tab and the close icon start transparent and offset by
            // translationOffsetY, then animate to rest; the tab being selected fades to 1.0 and
            // the others to unselectedAlpha, the same values the selection block below sets.
            if (!this.animatedIn) {
                this.animatedIn = true;
                // 0 is View.VISIBLE, undoing the INVISIBLE set for a hidden model.
                setVisibility(0);
                TextView tabView = getTabView((ArBarTabViewModel) viewModel);
                Iterator it = CollectionFactory.listOf(create, scan, browse, explorer).iterator();
                while (it.hasNext()) {
                    View view = (View) it.next();
                    view.setAlpha(0.0f);
                    view.setTranslationY(this.translationOffsetY);
                    view.animate().alpha(RuntimeChecks.areEqual(view, tabView) ? 1.0f : this.unselectedAlpha).translationY(0.0f);
                }
                this.close.setAlpha(0.0f);
                this.close.setTranslationY(this.translationOffsetY);
                this.close.animate().alpha(1.0f).translationY(0.0f);
            }
        }
        if (showsTab) {
            // The bar's content description mirrors the selected tab's, e.g. selecting explorer
            // while it is badged gives the bar badged=true.
            TextView tabView2 = getTabView((ArBarTabViewModel) viewModel);
            setContentDescription(tabView2.getContentDescription());
            // Resets all four tabs first so exactly one ends up selected, at full alpha and in
            // selectedColor.
            for (TextView textView : CollectionFactory.listOf(create, scan, browse, explorer)) {
                textView.setSelected(false);
                textView.setAlpha(this.unselectedAlpha);
                applyLabelColor(textView, this.unselectedColor);
            }
            tabView2.setSelected(true);
            tabView2.setAlpha(1.0f);
            applyLabelColor(tabView2, this.selectedColor);
        } else if (viewModel instanceof HiddenArBarViewModel) {
            this.animatedIn = false;
            setVisibility(4);
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Binds the five children by id; a missing id fails its checkValueNotNull.
        View findViewById = findViewById(R.id.lenses_ar_bar_create);
        RuntimeChecks.checkValueNotNull(findViewById, "findViewById(R.id.lenses_ar_bar_create)");
        this.create = (TextView) findViewById;
        View findViewById2 = findViewById(R.id.lenses_ar_bar_scan);
        RuntimeChecks.checkValueNotNull(findViewById2, "findViewById(R.id.lenses_ar_bar_scan)");
        this.scan = (TextView) findViewById2;
        View findViewById3 = findViewById(R.id.lenses_ar_bar_close);
        RuntimeChecks.checkValueNotNull(findViewById3, "findViewById(R.id.lenses_ar_bar_close)");
        this.close = (AppCompatImageView) findViewById3;
        View findViewById4 = findViewById(R.id.lenses_ar_bar_browse);
        RuntimeChecks.checkValueNotNull(findViewById4, "findViewById(R.id.lenses_ar_bar_browse)");
        this.browse = (TextView) findViewById4;
        View findViewById5 = findViewById(R.id.lenses_ar_bar_explorer);
        RuntimeChecks.checkValueNotNull(findViewById5, "findViewById(R.id.lenses_ar_bar_explorer)");
        this.explorer = (TextView) findViewById5;
        TextView textView = this.create;
        if (textView == null) {
            RuntimeChecks.throwUninitialized("create");
            throw null;
        }
        // Puts the create icon in the top slot at its intrinsic size, which is the drawable
        // applyLabelColor looks up at index 1.
        textView.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, getResources().getDrawable(R.drawable.ngs_arbar_create_icon), (Drawable) null, (Drawable) null);
    }

    public NgsArBarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        RuntimeChecks.checkParameterNotNull(context, "context");
        // Without attributes, both colors and translationOffsetY keep their default of 0.
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.NgsArBarView);
            RuntimeChecks.checkValueNotNull(obtainStyledAttributes, "context.obtainStyledAttributes(attrs, R.styleable.NgsArBarView)");
            try {
                this.unselectedColor = obtainStyledAttributes.getColor(R.styleable.NgsArBarView_unselectedLabelColor, 0);
                this.selectedColor = obtainStyledAttributes.getColor(R.styleable.NgsArBarView_selectedLabelColor, 0);
                this.translationOffsetY = (float) getResources().getDimensionPixelOffset(R.dimen.lenses_camera_ar_bar_item_view_translation_y_ngs);
            } finally {
                // Recycled in finally so the TypedArray is released even if a lookup throws.
                obtainStyledAttributes.recycle();
            }
        }
    }
}
