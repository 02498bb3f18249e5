/*
 * Stands in for the phone's Wi-Fi: on and the active network, with the address the run gives
 * (camo.wifi.ip, default 127.0.0.1), set on Robolectric's WifiManager and ConnectivityManager. The
 * app reads that address as its own (IpAddressProvider) and publishes it through the pairing relay,
 * so on this machine the studio reaches the phone's pairing and Wi-Fi servers on loopback. A fresh
 * host has Wi-Fi off; a run that pairs or connects over Wi-Fi calls connect.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;

import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

public final class HostWifi {

    private HostWifi() {
    }

    /** Wi-Fi on, connected and the active network, with the address camo.wifi.ip (default loopback). */
    public static void connect(Context context) throws Exception {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(System.getProperty("camo.wifi.ip", "127.0.0.1")));
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }
}
