package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.landenia.camo.R;

import app.onboarding.PermissionCardSubUiModel;
import app.onboarding.PermissionItem;

/**
 * Binding of R.layout.onboarding_permissions_sub_ui: two permission cards (camera on top,
 * microphone below), each with icon, title, description and a granted mark, and the button that
 * asks for the permissions.
 */
public class SubuiOnboardingPermissionsBinding extends ViewDataBinding {
    public PermissionItem item;

    public final View cameraCard;
    public final ImageView cameraIcon;
    public final TextView cameraTitle;
    public final TextView cameraDescription;
    public final ImageView cameraGranted;
    public final View microphoneCard;
    public final ImageView microphoneIcon;
    public final TextView microphoneTitle;
    public final TextView microphoneDescription;
    public final ImageView microphoneGranted;
    public final Button onboardingPermissionsSubUiButton;

    // bit 0: the item variable changed
    private long dirtyFlags = 0xffffffffffffffffL;

    public SubuiOnboardingPermissionsBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.cameraCard = root.findViewById(R.id.onboarding_permission_camera_card);
        this.cameraIcon = (ImageView) root.findViewById(R.id.onboarding_permission_camera_icon);
        this.cameraTitle = (TextView) root.findViewById(R.id.onboarding_permission_camera_title);
        this.cameraDescription = (TextView) root.findViewById(R.id.onboarding_permission_camera_description);
        this.cameraGranted = (ImageView) root.findViewById(R.id.onboarding_permission_camera_granted);
        this.microphoneCard = root.findViewById(R.id.onboarding_permission_microphone_card);
        this.microphoneIcon = (ImageView) root.findViewById(R.id.onboarding_permission_microphone_icon);
        this.microphoneTitle = (TextView) root.findViewById(R.id.onboarding_permission_microphone_title);
        this.microphoneDescription = (TextView) root.findViewById(R.id.onboarding_permission_microphone_description);
        this.microphoneGranted = (ImageView) root.findViewById(R.id.onboarding_permission_microphone_granted);
        this.onboardingPermissionsSubUiButton = (Button) root.findViewById(R.id.onboarding_permissions_sub_ui_button);
        setRootTag(root);
        invalidateAll();
    }

    public void setItem(@Nullable PermissionItem item) {
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variable == null || variable instanceof PermissionItem) {
            setItem((PermissionItem) variable);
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
        final PermissionItem bound = this.item;
        if (bound != null) {
            bindCard(bound.getTopItem(), cameraCard, cameraIcon, cameraTitle, cameraDescription, cameraGranted);
            bindCard(bound.getBottomItem(), microphoneCard, microphoneIcon, microphoneTitle, microphoneDescription, microphoneGranted);
        }
        onboardingPermissionsSubUiButton.setOnClickListener(v -> {
            if (bound != null) {
                bound.getOnClick().invoke(v);
            }
        });
    }

    private static void bindCard(PermissionCardSubUiModel card, View container, ImageView icon, TextView title,
            TextView description, ImageView granted) {
        icon.setImageResource(card.getIcon());
        title.setText(card.getTitle());
        description.setText(card.getDescription());
        granted.setImageResource(card.isGrantedIcon());
        granted.setVisibility(card.isGrantedStateVisibility());
        container.setOnClickListener(v -> card.getOnClick().invoke());
    }
}
