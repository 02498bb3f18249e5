package app.connection

import android.view.View
import app.logging.FileLogger

/**
 * The Wi-Fi prompt of a pairing screen, as ClickActionListener reaches it: the views it hides when
 * the user goes to the Wi-Fi settings, and the logger whose logs go with a support request.
 */
interface ConnectionEventSink {
    val binding: WifiPromptViews
    val fileLogger: FileLogger
}

// The Wi-Fi prompt's views: its layout, the SSID line and the settings button.
class WifiPromptViews(val connectWifiLayout: View, val tvWifiSSID: View, val btnSettings: View)
