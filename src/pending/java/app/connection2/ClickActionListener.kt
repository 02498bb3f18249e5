package app.connection2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.core.content.FileProvider
import app.audio.UiEventDispatcher
import app.connection.ConnectionEventSink
import com.landenia.camo.R
import com.landenia.camo.connection.ui.ConnectionUi
import io.sentry.T0_2
import java.util.ArrayList

/**
 * One listener for several buttons; action picks the behaviour and fixes which types owner and
 * payload must have, or the casts throw.
 */
class ClickActionListener(
    // Selects which click action this listener runs
    val action: Int,
    val owner: Any?,
    val payload: Any?,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            // payload must be non-null text here, or this throws.
            0 -> {
                val viewModel = (owner as ConnectionUi).viewModel
                val text = payload as String?
                viewModel.sendEvent(ContactSupportEvent(text!!))
            }
            // Opens Wi-Fi settings and hides the Wi-Fi prompt views in the same click.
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
                val uri = FileProvider.d(context, fileLogger.logFile())
                val builder = T0_2(context)
                val intent = builder.c as Intent
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@vendor.example"))
                intent.putExtra(Intent.EXTRA_SUBJECT, subject)
                intent.putExtra(Intent.EXTRA_TEXT, text as CharSequence?)
                builder.e = null
                // When no uri is available the message is sent without an attachment.
                if (uri != null) {
                    val streams = ArrayList<Uri>()
                    builder.e = streams
                    streams.add(uri)
                }
                // NEW_TASK lets a non-activity context start the chooser; the read grant lets the
                // receiving app open the log file uri.
                val shareIntent = builder.i()
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(shareIntent)
            }
            else -> {
                (owner as UiEventDispatcher).invoke(payload as String)
            }
        }
    }
}
