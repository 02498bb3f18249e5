package app.connection2

import android.content.DialogInterface

/** The Ok button of the connection screen's "Phone not supported." dialog: it closes the dialog. */
class OkClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
