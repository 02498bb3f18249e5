/*
 * Reacts to ConnectivityManager network changes. Each event launches a coroutine on the main
 * dispatcher in the lifecycle scope of the presenter's UI, so the work is cancelled when that UI's
 * lifecycle ends.
 */
package app.camo.connection

import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.lifecycleScope
import app.callbacks.ConnectionUiPresenter
import com.landenia.camo.connection.ui.ConnectionUi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class NetworkStateCallback(private val presenter: ConnectionUiPresenter) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        Timber.d("Internet state changed: onAvailable....")
        (presenter.ui as ConnectionUi).lifecycleScope.launch(Dispatchers.Main) {
            with(presenter) {
                // The with block makes the presenter the receiver; InternetAvailableAction is
                // built from it on the main thread.
                InternetAvailableAction(this)
            }
        }
    }

    override fun onUnavailable() {
        super.onUnavailable()
        Timber.d("Internet state changed: onUnAvailable....")
        (presenter.ui as ConnectionUi).lifecycleScope.launch(Dispatchers.Main) {
            // When the network is unavailable, a CameraKitHolder is built from the presenter
            // instead.
            CameraKitHolder(presenter)
        }
    }
}
