/*
 * Binds the onboarding screen's root, which holds a ViewPager2 and a proxy around the camera
 * ViewStub. The View constructor finds both by id, links the proxy back to this binding and queues
 * a pass. executeBindings sets no views of its own and only flushes whatever binding the inflated
 * stub carries.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.viewpager2.widget.ViewPager2;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.landenia.camo.R;

import onboarding.OnboardingViewModel;

public final class OnboardingPagerBinding extends PagerBindingBase {
    public static final SparseIntArray VIEWS_WITH_IDS;
    public long dirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEWS_WITH_IDS = sparseIntArray;
        // Maps the stub to slot 1 and the pager to slot 2; the View constructor looks both up with
        // findViewById instead of through this table.
        sparseIntArray.put(R.id.onboarding_camera_stub, 1);
        VIEWS_WITH_IDS.put(R.id.onboarding_pager, 2);
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        // The value is only cast, so anything other than an OnboardingViewModel or null throws
        // ClassCastException; the value is not stored and no flag is set.
        OnboardingViewModel onboardingViewModel = (OnboardingViewModel) obj;
        return true;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        // The stub's binding is null until the stub is inflated with a bound layout and is then
        // skipped. When it is set, it is flushed on every pass.
        ViewDataBinding debugMetaProvider = this.debugMetaView.getBinding();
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
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int i, Object obj, int fieldId) {
        return false;
    }

    public OnboardingPagerBinding(DataBindingComponent bindingComponent, View view, ViewStubProxy onboardingMetaProvider, ViewPager2 viewPager2) {
        super(bindingComponent, view, onboardingMetaProvider, viewPager2);
    }

    /** Finds the camera stub and the pager in an inflated R.layout.onboarding_ui. */
    public OnboardingPagerBinding(View root) {
        this(null, root, new ViewStubProxy((ViewStub) root.findViewById(R.id.onboarding_camera_stub)),
                (ViewPager2) root.findViewById(R.id.onboarding_pager));
        // setContainingBinding lets the proxy attach the stub's binding to this one once the stub
        // is inflated.
        this.debugMetaView.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }
}
