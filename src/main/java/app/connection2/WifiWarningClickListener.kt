/*
 * Click handler for the Wi-Fi warning. Kind 0 hides the warning dialog, kind 1 opens the system
 * Wi-Fi settings and then hides it, and any other kind sends the camera init packet.
 */
package app.connection2

import android.content.Intent
import android.provider.Settings
import android.view.View
import com.landenia.camo.connection.ui.ConnectionUi
import timber.log.Timber

internal class WifiWarningClickListener(
    private val ui: ConnectionUi,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        with(ui) {
            when (kind) {
                0 -> {
                    wifiMissingWarningDialog.visibility = View.GONE
                }

                1 -> {
                    // The dialog is hidden right after the settings open, whatever the user does
                    // there.
                    startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    wifiMissingWarningDialog.visibility = View.GONE
                }

                else -> {
                    Timber.d("PSK-Wifi")
                    viewModel.sendCameraInitPacket()
                }
            }
        }
    }
}
