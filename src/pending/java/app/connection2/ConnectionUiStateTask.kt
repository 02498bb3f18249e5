/*
 * Only when the network reports available, starts either the ADB connection or the intent-driven
 * one, then marks high bitrate unsupported.
 */
package app.connection2

import com.landenia.camo.connection.ui.ConnectionUi

suspend fun ConnectionUi.updateConnectionUiState() {
    if (viewModel.networkState.isAvailable()) {
        if (adbEnabled) {
            adbConnection.start()
        } else {
            connection.start(intent)
        }
        viewModel.markHighBitrateUnsupported()
    }
}
