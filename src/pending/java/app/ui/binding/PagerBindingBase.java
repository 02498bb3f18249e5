package app.ui.binding;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.binding.BindingComponent;
import app.binding.LayoutBinding;

import io.sentry.internal.debugmeta.c_2;

/**
 * Holds the ViewPager2 and a c_2 object whose field c the subclass flushes. DEFAULT_PAGE is fixed
 * at 0.
 */
public abstract class PagerBindingBase extends LayoutBinding {
    public static final int DEFAULT_PAGE;
    public final c_2 debugMetaView;
    public final ViewPager2 pager;

    static {
        DEFAULT_PAGE = 0;
    }

    public PagerBindingBase(BindingComponent bindingComponent, View view, c_2 onboardingMetaProvider, ViewPager2 viewPager2) {
        super(bindingComponent, view, 0);
        this.debugMetaView = onboardingMetaProvider;
        this.pager = viewPager2;
    }
}
