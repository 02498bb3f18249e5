package app.callbacks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.wifi.WifiManager
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import timber.log.Timber

/**
 * Watches the device's internet connection for the connection screen [ui] and reports each change
 * to [onInternetStateChanged] (the screen's ConnectionCallback of kind 3): true when the default
 * network becomes available, false when it is lost or when Wi-Fi is switched off. It registers itself on construction and unregisters when the
 * screen is destroyed.
 */
class ConnectionUiPresenter(
    val ui: ComponentActivity,
    private val onInternetStateChanged: (Boolean) -> Any?,
) : ConnectivityManager.NetworkCallback(), DefaultLifecycleObserver {

    private val connectivityManager = ui.getSystemService(ConnectivityManager::class.java)

    // Wi-Fi switched off (WIFI_STATE_DISABLED) counts as losing the connection.
    private val wifiStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == WifiManager.WIFI_STATE_CHANGED_ACTION &&
                intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN) == WifiManager.WIFI_STATE_DISABLED
            ) {
                invoke()
            }
        }
    }

    init {
        connectivityManager?.registerDefaultNetworkCallback(this)
        ui.registerReceiver(wifiStateReceiver, IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION))
        ui.lifecycle.addObserver(this)
    }

    /** Reports the connection as lost. */
    operator fun invoke() {
        Timber.d("Internet state changed: Wi-Fi disabled")
        report(false)
    }

    override fun onAvailable(network: Network) {
        Timber.d("Internet state changed: onAvailable....")
        report(true)
    }

    override fun onLost(network: Network) {
        Timber.d("Internet state changed: onLost....")
        report(false)
    }

    override fun onUnavailable() {
        Timber.d("Internet state changed: onUnAvailable....")
        report(false)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        try {
            connectivityManager?.unregisterNetworkCallback(this)
        } catch (e: IllegalArgumentException) {
            // not registered
        }
        ui.unregisterReceiver(wifiStateReceiver)
    }

    // Network callbacks arrive on a binder thread; the listener runs on the main thread.
    private fun report(isConnected: Boolean) {
        ui.runOnUiThread { onInternetStateChanged(isConnected) }
    }
}
