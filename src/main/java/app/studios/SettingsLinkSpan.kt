/*
 * Makes a span of text clickable so that a tap opens the system settings screen from the
 * fragment's context. The mode picks a branch, and every branch, including any unknown mode,
 * starts the same settings intent.
 */
package app.studios

import android.content.Intent
import android.provider.Settings
import android.text.style.ClickableSpan
import android.view.View

internal class SettingsLinkSpan(private val fragment: PairedStudiosFragment, private val mode: Int) :
    ClickableSpan() {
    override fun onClick(widget: View) {
        when (mode) {
            0 -> {
                fragment.requireContext()
                    .startActivity(Intent(Settings.ACTION_SETTINGS))
            }
            1 -> {
                fragment.requireContext()
                    .startActivity(Intent(Settings.ACTION_SETTINGS))
            }
            else -> {
                fragment.requireContext()
                    .startActivity(Intent(Settings.ACTION_SETTINGS))
            }
        }
    }
}
