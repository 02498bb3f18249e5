/*
 * Stands in for the device's connectivity service telling a new default-network callback about the
 * network it is on. Robolectric's ConnectivityManager shadow (kept as it is) registers the callback
 * and calls nothing; on a device, registerDefaultNetworkCallback is followed by onAvailable for the
 * active network, delivered apart from the registering call. Here it is posted to the main looper.
 * Installed for every Robolectric run by robolectric.properties.
 */
package host;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

@Implements(ConnectivityManager.class)
public class ConnectivityShadow extends ShadowConnectivityManager {

    @Implementation
    @Override
    protected void registerDefaultNetworkCallback(ConnectivityManager.NetworkCallback callback) {
        super.registerDefaultNetworkCallback(callback);
        Network network = getActiveNetwork();
        if (network != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onAvailable(network));
        }
    }
}
