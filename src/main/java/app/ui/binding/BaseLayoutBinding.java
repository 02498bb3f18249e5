package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.landenia.camo.R;

/**
 * Shared base for the panel bindings, passing arguments straight to ViewDataBinding.
 */
public abstract class BaseLayoutBinding extends ViewDataBinding {
    public static final int DEFAULT_TAG;

    static {
        DEFAULT_TAG = 0;
    }

    public BaseLayoutBinding(Object component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }

    /**
     * Inflates R.layout.settings_ui without a parent. The root's tag names the variant that was
     * inflated, as the data-binding compiler writes it: the portrait layout gets a
     * ConfigPanelBinding and the landscape one a CompactPanelBinding.
     */
    public static BaseLayoutBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.settings_ui, null, false);
        Object tag = root.getTag();
        BaseLayoutBinding binding;
        if ("layout/settings_ui_0".equals(tag)) {
            binding = new ConfigPanelBinding(null, root, 0);
        } else if ("layout-land/settings_ui_0".equals(tag)) {
            binding = new CompactPanelBinding(null, root, 0);
        } else {
            throw new IllegalArgumentException("The tag for settings_ui is invalid. Received: " + tag);
        }
        // setRootTag stores the binding under the root, where DataBindingUtil.getBinding finds it.
        binding.setRootTag(root);
        binding.invalidateAll();
        return binding;
    }
}
