package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.landenia.camo.R;

import app.onboarding.IntroCardItem;

/** Binding of R.layout.onboarding_intro_sub_ui: the continue button runs the item's onClick. */
public class SubuiOnboardingIntroBinding extends ViewDataBinding {
    public IntroCardItem item;

    public final Button onboardingIntroSubUiContinue;

    // bit 0: the item variable changed
    private long dirtyFlags = 0xffffffffffffffffL;

    public SubuiOnboardingIntroBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.onboardingIntroSubUiContinue = (Button) root.findViewById(R.id.onboarding_intro_sub_ui_continue);
        setRootTag(root);
        invalidateAll();
    }

    public void setItem(@Nullable IntroCardItem item) {
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variable == null || variable instanceof IntroCardItem) {
            setItem((IntroCardItem) variable);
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
        final IntroCardItem bound = this.item;
        onboardingIntroSubUiContinue.setOnClickListener(v -> {
            if (bound != null) {
                bound.getOnClick().invoke();
            }
        });
    }
}
