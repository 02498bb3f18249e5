/*
 * Handles clicks on connection screen views by switching on action: 0 sends a contact-support
 * event with the payload text, 1 opens Wi-Fi settings and hides the Wi-Fi prompt views, 2 emails
 * exported logs through a share chooser, and any other value calls owner as a function with
 * payload. Both owner and payload are untyped, so each branch casts them to what it needs, and a
 * mismatch throws ClassCastException.
 */
package app.connection2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.core.content.FileProvider
import androidx.core.app.ShareCompat
import app.connection.ConnectionEventSink
import com.landenia.camo.R
import com.landenia.camo.connection.ui.ConnectionUi
import app.logging.FileLogger
import java.util.ArrayList

class ClickActionListener(
    // Selects which click action this listener runs
    val action: Int,
    val owner: Any?,
    val payload: Any?,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val viewModel = (owner as ConnectionUi).viewModel
                val text = payload as String?
                viewModel.sendEvent(ContactSupportEvent(text!!))
            }
            1 -> {
                (owner as Context).startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                (payload as ConnectionEventSink).binding.run {
                    connectWifiLayout.visibility = View.GONE
                    tvWifiSSID.visibility = View.GONE
                    btnSettings.visibility = View.GONE
                }
            }
            2 -> {
                val fileLogger = (owner as ConnectionEventSink).fileLogger
                val text = payload as String?
                val context = fileLogger.context
                val subject = context.getString(R.string.contact_support_subject_logs_attached)
                // exportLogs supplies the file, and the authority is the package name plus
                // .fileprovider, which must match a FileProvider declared for the app or
                // getUriForFile throws.
                val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", fileLogger.exportLogs())
                val builder = ShareCompat.IntentBuilder(context)
                // intent is the same builder object, so the setters below configure builder.
                val intent = builder
                intent.setType("text/plain")
                intent.setEmailTo(arrayOf("support@vendor.example"))
                intent.setSubject(subject)
                intent.setText(text as CharSequence?)
                builder.setStream(null)
                if (uri != null) {
                    val streams = ArrayList<Uri>()
                    streams.add(uri)
                    streams.forEach { builder.addStream(it) }
                }
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                // activity, and the read grant lets the chosen app open the attached log URI.
                val shareIntent = builder.createChooserIntent()
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(shareIntent)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                (owner as (Any?) -> Any?).invoke(payload as String)
            }
        }
    }
}
