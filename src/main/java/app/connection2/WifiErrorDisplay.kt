/*
 * Shows the wifi error panel with the given title and description. Try again is wired to
 * WifiWarningClickListener kind 2, and contact support to a listener that receives the
 * description.
 */
package app.connection2

import android.view.View
import com.landenia.camo.connection.ui.ConnectionUi

class WifiErrorDisplay(
        private val ui: ConnectionUi,
        private val title: String,
        private val description: String
) {
    fun show() {
        ui.wifiErrorDialog.visibility = View.VISIBLE
        ui.wifiErrorTitle.text = title
        ui.wifiErrorDesc.text = description
        ui.wifiErrorBtnTryAgain.setOnClickListener(
                WifiWarningClickListener(ui, 2)
        )
        ui.wifiErrorBtnContactSupport.setOnClickListener(ClickActionListener(0, ui, description))
    }
}
