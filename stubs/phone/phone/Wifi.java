/*
 * Stands in for the phone's Wi-Fi, the part of the system Robolectric leaves out: the phone starts
 * on its home Wi-Fi (HOME), whose DHCP server is 127.0.0.1, so the app's broadcasts go to 127.0.0.255
 * where the device stand-in listens; the active network is that Wi-Fi. The user joins a network by
 * name in the system's Wi-Fi settings (join), and the system answers the app's network requests: a
 * request for a named Wi-Fi (a device's hotspot, or the home Wi-Fi again) joins it, and each request
 * hears that its network is available. The device tests set up their phone with the same code.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

public final class Wifi {
    public static final String HOME = "home";

    private final Context context;
    private final Set<ConnectivityManager.NetworkCallback> answered = new HashSet<>();

    /** Wi-Fi on, on the home network, which is the active network. */
    public Wifi(Context context) {
        this.context = context;
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = 0x0100007F;
        shadowOf(wifi).setDhcpInfo(dhcp);
        join(HOME);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The system's Wi-Fi settings (or its picker), where the user joins a network. */
    static boolean isSettings(Intent intent) {
        return WifiManager.ACTION_PICK_WIFI_NETWORK.equals(intent.getAction())
                || Settings.ACTION_WIFI_SETTINGS.equals(intent.getAction())
                || Settings.Panel.ACTION_WIFI.equals(intent.getAction());
    }

    /** The phone is on the network ssid. */
    public void join(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** Answers the network requests the app made since the last call; false if there were none. */
    public boolean answerRequests() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Map<ConnectivityManager.NetworkCallback, Object> registrations =
                ReflectionHelpers.getStaticField(ShadowConnectivityManager.class, "networkCallbacks");
        boolean any = false;
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            if (!answered.add(callback)) continue;
            NetworkRequest request = ReflectionHelpers.getField(registrations.get(callback), "request");
            if (request != null && request.getNetworkSpecifier() instanceof WifiNetworkSpecifier) {
                String ssid = ((WifiNetworkSpecifier) request.getNetworkSpecifier()).ssidPatternMatcher.getPath();
                join(ssid);
                System.out.println("* Wi-Fi: joined " + ssid + " for the app");
            }
            callback.onAvailable(cm.getActiveNetwork());
            any = true;
        }
        return any;
    }
}
