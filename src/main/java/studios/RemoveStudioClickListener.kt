package studios

import android.view.View
import app.connection2.ConfirmCancelDialog
import app.studios.RemoveStudioAction

/**
 * The buttons of the remove-studio dialog (ConfirmCancelDialog kind 1). Index 0 (confirm) runs the
 * dialog's RemoveStudioAction and closes the dialog; any other index (cancel) only closes it.
 */
class RemoveStudioClickListener(private val dialog: ConfirmCancelDialog, private val index: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        if (index == 0) {
            (dialog.context as RemoveStudioAction).invoke()
        }
        dialog.dismiss()
    }
}
