/*
 * Tells whether device location is switched on by reading system secure settings through the app's
 * content resolver.
 */
package com.mivato.pub.util;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.mivato.pub.WTApp;

public class ServiceCheckUtil {

    public static boolean hasLocation() {
        try {
            boolean isGpsAndNetWork = false;
            // On API 19+ any location mode other than off counts as on, and a missing setting
            // gives false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int locationMode = 0;
                try {
                    locationMode = Settings.Secure.getInt(WTApp.getInstance().getContentResolver(), Settings.Secure.LOCATION_MODE);
                    isGpsAndNetWork = locationMode != Settings.Secure.LOCATION_MODE_OFF;
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                // Older versions read the list of allowed providers and treat any non-empty value
                // as on.
                String locationProviders = Settings.Secure.getString(WTApp.getInstance().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                isGpsAndNetWork = !TextUtils.isEmpty(locationProviders);
            }
            return isGpsAndNetWork;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
