package app.connection2

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View

/**
 * The buttons of the new-version dialog (ConfirmCancelDialog kind 0). Index 0 (confirm) opens the
 * app's store page and closes the dialog; any other index (cancel) only closes it.
 */
class ConfirmCancelClickListener(private val dialog: ConfirmCancelDialog, private val index: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        if (index == 0) {
            val activity = dialog.context as android.app.Activity
            val packageName = activity.packageName
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
                // No store app installed: the store page opens in the browser.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            }
        }
        dialog.dismiss()
    }
}
