/*
 * Dialog fragment whose dialog is a SheetDialog built with the fragment's context and theme; both
 * dismiss paths end in the superclass call.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import app.base.CompatDialogFragment;

public class BaseDialogFragment extends CompatDialogFragment {
    @Override
    public final void dismiss() {
        Dialog dialog;
        // getDialog is null before the dialog exists, and instanceof is false for null, so the
        // check is skipped then.
        if ((dialog = this.getDialog()) instanceof SheetDialog) {
            // the flag is read but not acted on
            boolean animateOnDismiss = ((SheetDialog) dialog).getBehavior().animateOnDismiss;
        }
        super.dismiss();
    }

    @Override
    public final void dismissAllowingStateLoss() {
        Dialog dialog;
        if ((dialog = this.getDialog()) instanceof SheetDialog) {
            // the flag is read but not acted on
            boolean animateOnDismiss = ((SheetDialog) dialog).getBehavior().animateOnDismiss;
        }
        super.dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new SheetDialog(this.getContext(), this.getTheme());
    }
}
