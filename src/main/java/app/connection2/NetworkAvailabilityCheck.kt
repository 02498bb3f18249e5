package app.connection2

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import timber.log.Timber
import java.net.InetAddress
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope

/**
 * isInternetUp ends up false when there is no active network, no capabilities, none of the four
 * listed transports, or the host name does not resolve.
 */
internal fun CamoConnectionViewModel.checkNetworkAvailability() {
    val cm = hasInternetConnectivity.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    isInternetUp = cm.activeNetwork?.let { network ->
        cm.getNetworkCapabilities(network)?.run {
            if (hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    || hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
            ) {
                // A transport alone is not enough; the host name must also resolve
                try {
                    // The camo.dns.host system property may name another host to resolve.
                    // Blocks on a name lookup, so this must not run on the main thread. Exceptions
                    // other than UnknownHostException propagate to the caller.
                    val address = InetAddress.getByName(System.getProperty("camo.dns.host", "www.google.com"))
                    !address.equals("")
                } catch (e: UnknownHostException) {
                    Timber.d("Error checking for internet with message: ${e.message}")
                    false
                }
            } else {
                false
            }
        } ?: false
    } ?: false
}

/**
 * The coroutine body that the view model launches on IO: runs checkNetworkAvailability for vm.
 */
internal class NetworkAvailabilityCheck(private val vm: CamoConnectionViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.checkNetworkAvailability()
    }
}
