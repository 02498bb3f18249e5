/*
 * A clickable text span whose kind sets both the click action and the look. Kind 0 opens a mail
 * composer with a report-problem subject, kind 1 runs a lambda target, and any other kind runs a
 * HelpAction. Only kind 2 removes the underline.
 */
package app.connection2

import android.content.Intent
import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.landenia.camo.R
import com.landenia.camo.connection.ui.ConnectionUi
import help.HelpAction

/**
 * The target's type must match the kind, or the cast in onClick throws a ClassCastException.
 */
internal class LinkSpan(private val target: Any, private val kind: Int) : ClickableSpan() {

    override fun onClick(widget: View) {
        when (kind) {
            0 -> {
                // The mailto URI carries no address; the recipient goes in EXTRA_EMAIL.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@vendor.example"))
                with(target as ConnectionUi) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.report_problem))
                    startActivity(intent)
                }
            }

            1 -> (target as () -> Unit).invoke()
            else -> {
                widget.cancelPendingInputEvents()
                (target as HelpAction).invoke()
            }
        }
    }

    override fun updateDrawState(textPaint: TextPaint) {
        when (kind) {
            2 -> {
                super.updateDrawState(textPaint)
                textPaint.isUnderlineText = false
            }
            else -> super.updateDrawState(textPaint)
        }
    }
}
