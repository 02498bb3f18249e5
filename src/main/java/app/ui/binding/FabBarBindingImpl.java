package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.landenia.camo.R;

import app.connection2.CamoConnectionViewModel;

/**
 * The connection_ui binding: finds the bound views in the inflated layout and holds the view model
 * variable. The layout has no binding expressions yet, so a rebind only clears the dirty flags.
 */
public class FabBarBindingImpl extends FabBarBinding {
    // bit 0: the viewModel variable changed
    private long dirtyFlags = 0xffffffffffffffffL;

    public FabBarBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                (TextView) root.findViewById(R.id.connection_title),
                (TextView) root.findViewById(R.id.connection_subtitle),
                (ImageView) root.findViewById(R.id.connection_icon),
                (FloatingActionButton) root.findViewById(R.id.bottomButtonStart),
                (FloatingActionButton) root.findViewById(R.id.bottomButtonHelp),
                (FloatingActionButton) root.findViewById(R.id.bottomButtonInfo),
                (ConstraintLayout) root.findViewById(R.id.connection_state_ui));
        setRootTag(root);
        invalidateAll();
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // the only variable of this layout
        if (variable == null || variable instanceof CamoConnectionViewModel) {
            setViewModel((CamoConnectionViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable CamoConnectionViewModel viewModel) {
        this.item = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // no observable fields are bound
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
