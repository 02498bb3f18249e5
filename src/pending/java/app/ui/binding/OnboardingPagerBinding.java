package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.binding.BindingComponent;
import app.binding.LayoutBinding;
import onboarding.OnboardingViewModel;

import io.sentry.internal.debugmeta.c_2;

public final class OnboardingPagerBinding extends PagerBindingBase {
    public static final SparseIntArray VIEWS_WITH_IDS;
    public long dirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEWS_WITH_IDS = sparseIntArray;
        sparseIntArray.put(2131296415, 1);
        VIEWS_WITH_IDS.put(2131296797, 2);
    }

    @Override
    public final boolean setVariable(Object obj) {
        // A non-null object of another type fails the cast. An accepted view model leaves
        // dirtyFlags unchanged.
        OnboardingViewModel onboardingViewModel = (OnboardingViewModel) obj;
        return true;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        // Field c may be null and is then skipped. When it is set, it is treated as a
        // LayoutBinding and flushed on every pass.
        LayoutBinding debugMetaProvider = (LayoutBinding) this.debugMetaView.c;
        if (debugMetaProvider != null) {
            debugMetaProvider.executePendingBindings();
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Setting 2 makes hasPendingBindings return true until the next executeBindings clears
            // it.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int i, Object obj) {
        return false;
    }

    public OnboardingPagerBinding(BindingComponent bindingComponent, View view, c_2 onboardingMetaProvider, ViewPager2 viewPager2) {
        super(bindingComponent, view, onboardingMetaProvider, viewPager2);
    }
}
