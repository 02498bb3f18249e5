package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.landenia.camo.R;

import app.onboarding.GettingStartedItem;

/**
 * Binding of R.layout.onboarding_get_started_sub_ui: "get started" runs the item's onClick,
 * "send link" its onSendLinkClick.
 */
public class SubuiOnboardingGetStartedBinding extends ViewDataBinding {
    public GettingStartedItem item;

    public final Button onboardingGetStartedSubUiButton;

    public final Button onboardingGetStartedSubUiSendLink;

    // bit 0: the item variable changed
    private long dirtyFlags = 0xffffffffffffffffL;

    public SubuiOnboardingGetStartedBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.onboardingGetStartedSubUiButton = (Button) root.findViewById(R.id.onboarding_get_started_sub_ui_button);
        this.onboardingGetStartedSubUiSendLink = (Button) root.findViewById(R.id.onboarding_get_started_sub_ui_send_link);
        setRootTag(root);
        invalidateAll();
    }

    public void setItem(@Nullable GettingStartedItem item) {
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variable == null || variable instanceof GettingStartedItem) {
            setItem((GettingStartedItem) variable);
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        if ((flags & 0x1L) == 0) {
            return;
        }
        final GettingStartedItem bound = this.item;
        onboardingGetStartedSubUiButton.setOnClickListener(v -> {
            if (bound != null) {
                bound.getOnClick().invoke();
            }
        });
        onboardingGetStartedSubUiSendLink.setOnClickListener(v -> {
            if (bound != null) {
                bound.getOnSendLinkClick().invoke();
            }
        });
    }
}
