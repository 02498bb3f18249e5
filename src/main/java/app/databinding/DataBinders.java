/*
 * Maps a data-binding layout tag to what the framework asks for: getDataBinder builds the binding
 * object for an inflated view by matching its root tag, and getLayoutId turns a tag back into its
 * layout resource id. The tags are exact strings, so the two methods and the layouts' own tags
 * must agree character for character. The mapper keeps no state and has no call order.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.landenia.camo.R;

import app.ui.binding.ButtonFrameBinding;
import app.ui.binding.CameraFragmentBinding;
import app.ui.binding.CardActionAltBinding;
import app.ui.binding.CardActionBinding;
import app.ui.binding.CardActionButtonBinding;
import app.ui.binding.DualButtonBinding;
import app.ui.binding.IconCardBinding;
import app.ui.binding.ImageTextPairAltBinding;
import app.ui.binding.ImageTextPairBinding;
import app.ui.binding.IntroCardBinding;
import app.ui.binding.IntroSubUiTopBinding;
import app.ui.binding.PermissionCardBinding;
import app.ui.binding.StepCardBinding;
import app.ui.binding.TextureViewBinding;
import binding.IconCardTopBinding;

/**
 * The onboarding and permission-sheet cases of the app's binding mapper
 * (com/landenia/camo/DataBinderMapperImpl.java, which waits in src/pending for the camera screen's
 * bindings): a layout's root tag picks its first-commit binding. androidx's DataBinderMapperImpl
 * registers it, so DataBindingUtil and the included layouts of a binding (ViewDataBinding's
 * mapBindings) reach these bindings.
 */
public final class DataBinders extends DataBinderMapper {

    /**
     * Only the view's tag picks the binding here; the layoutId and component arguments are not
     * read, so two layouts that share a tag get the same binding class.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        // An untagged root cannot be matched, so it throws at once instead of returning null.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // For example, a root tagged "layout/camera_ui_0" gets a TextureViewBinding, and
        // "layout/scanner_ui_0" gets a CameraFragmentBinding.
        switch (tag.toString()) {
            case "layout/onboarding_intro_sub_ui_0":
                return new IntroCardBinding(view);
            case "layout/onboarding_permissions_sub_ui_0":
                return new PermissionCardBinding(view);
            case "layout/onboarding_snap_agreement_sub_ui_0":
                return new DualButtonBinding(view);
            case "layout/onboarding_get_started_sub_ui_0":
                return new StepCardBinding(view);
            case "layout/camera_permission_ui_0":
                return new ButtonFrameBinding(view);
            case "layout/permission_card_sub_ui_top_0":
                return new IconCardTopBinding(view);
            case "layout/permission_card_sub_ui_bottom_0":
                return new IconCardBinding(view);
            case "layout/step_sub_ui_top_0":
                return new CardActionAltBinding(view);
            case "layout/step_sub_ui_0":
                return new CardActionButtonBinding(view);
            case "layout/step_sub_ui_bottom_0":
                return new CardActionBinding(view);
            case "layout/intro_sub_ui_top_0":
                return new IntroSubUiTopBinding(view);
            case "layout/intro_sub_ui_0":
                return new ImageTextPairBinding(view);
            case "layout/intro_sub_ui_bottom_0":
                return new ImageTextPairAltBinding(view);
            case "layout/camera_ui_0":
                return new TextureViewBinding(view);
            case "layout/scanner_ui_0":
                return new CameraFragmentBinding(view);
            // A tag that is not listed gives null, so this mapper makes no binding for that view.
            default:
                return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Layouts with several root views get no binding from this mapper; null comes back for
        // every input.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag gives 0, the same value as an unknown tag.
        if (tag == null) {
            return 0;
        }
        // Only six tags are listed here, fewer than getDataBinder matches. For example,
        // "layout/scanner_ui_0" gets a binding above but returns 0 here.
        switch (tag) {
            case "layout/onboarding_intro_sub_ui_0":
                return R.layout.onboarding_intro_sub_ui;
            case "layout/onboarding_permissions_sub_ui_0":
                return R.layout.onboarding_permissions_sub_ui;
            case "layout/onboarding_snap_agreement_sub_ui_0":
                return R.layout.onboarding_snap_agreement_sub_ui;
            case "layout/onboarding_get_started_sub_ui_0":
                return R.layout.onboarding_get_started_sub_ui;
            case "layout/camera_permission_ui_0":
                return R.layout.camera_permission_ui;
            case "layout/camera_ui_0":
                return R.layout.camera_ui;
            default:
                return 0;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // This mapper names no BR ids, so every id gives null.
        return null;
    }
}
