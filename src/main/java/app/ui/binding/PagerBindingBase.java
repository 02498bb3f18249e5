package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

/**
 * Holds the ViewPager2 and the proxy of the camera ViewStub, whose binding the subclass flushes. DEFAULT_PAGE is fixed
 * at 0.
 */
public abstract class PagerBindingBase extends ViewDataBinding {
    public static final int DEFAULT_PAGE;
    public final ViewStubProxy debugMetaView;
    public final ViewPager2 pager;

    static {
        DEFAULT_PAGE = 0;
    }

    public PagerBindingBase(DataBindingComponent bindingComponent, View view, ViewStubProxy onboardingMetaProvider, ViewPager2 viewPager2) {
        super(bindingComponent, view, 0);
        this.debugMetaView = onboardingMetaProvider;
        this.pager = viewPager2;
    }

    /** Inflates R.layout.onboarding_ui, not attached to any parent. */
    public static PagerBindingBase inflate(LayoutInflater inflater) {
        View root = inflater.inflate(com.landenia.camo.R.layout.onboarding_ui, null, false);
        return new OnboardingPagerBinding(root);
    }
}
