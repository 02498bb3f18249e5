package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.landenia.camo.R;

/**
 * Makes the binding of an inflated list-item layout, as the data-binding mapper does: the layout id
 * picks the binding class.
 */
public final class DataBinders {
    private DataBinders() {
    }

    public static ViewDataBinding getDataBinder(View view, int layoutId) {
        if (layoutId == R.layout.onboarding_intro_sub_ui) {
            return new SubuiOnboardingIntroBinding(null, view);
        }
        if (layoutId == R.layout.onboarding_permissions_sub_ui) {
            return new SubuiOnboardingPermissionsBinding(null, view);
        }
        if (layoutId == R.layout.onboarding_snap_agreement_sub_ui) {
            return new SubuiOnboardingSnapAgreementBindingImpl(null, view);
        }
        if (layoutId == R.layout.onboarding_get_started_sub_ui) {
            return new SubuiOnboardingGetStartedBinding(null, view);
        }
        throw new IllegalArgumentException("No binding for layout " + view.getContext().getResources().getResourceName(layoutId));
    }
}
