/*
 * Maps a fixed index to one click behaviour of the help screen and serves wherever a () -> Unit
 * callback is taken. Index 0 shares a link, 1 to 4 open support pages with a tracking query
 * string, and any other index opens the bundled licenses page.
 */
package help

import android.content.Intent
import com.landenia.camo.web.ui.WebViewUi

/** Click actions of the help screen, selected by [index]. */
internal class HelpAction(private val content: HelpContent, private val index: Int) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> content.openShareSheet.shareLink()
            // Each query string comes from getUtmTracking.get with a key for that entry and is
            // appended after the question mark.
            1 -> content.openWebsite.open("https://vendor.example/support/camo/camo-getting-started?${content.getUtmTracking.get("help_ui_get_started")}")
            2 -> content.openWebsite.open("https://vendor.example/support/camo/camo-faq?${content.getUtmTracking.get("help_ui_faq")}")
            3 -> content.openWebsite.open("https://vendor.example/support/how-to/look-best-webcam-video?${content.getUtmTracking.get("help_ui_how_to_look_best_on_video")}")
            4 -> content.openWebsite.open("https://vendor.example/support/how-to/iphone-webcam-mount-guide?${content.getUtmTracking.get("help_ui_mount_guide")}")

            else -> {
                // Index 5, used by HelpContent's licenses text, lands here. The activity starts
                // from the navigator's context, with the asset page in the url extra.
                val context = content.openOssLicenses.navigator.context
                val intent = Intent(context, WebViewUi::class.java)
                intent.putExtra("url", "file:///android_asset/licenses.html")
                intent.addFlags(268959744)
                context.startActivity(intent)
            }
        }
    }
}
