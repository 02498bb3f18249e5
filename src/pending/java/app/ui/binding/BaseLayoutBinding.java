package app.ui.binding;

import android.view.View;

import app.databinding.DataBindingBase;

/**
 * Shared base for the panel bindings, passing arguments straight to DataBindingBase.
 */
public abstract class BaseLayoutBinding extends DataBindingBase {
    public static final int DEFAULT_TAG;

    static {
        DEFAULT_TAG = 0;
    }

    public BaseLayoutBinding(Object component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }
}
