/*
 * Reports whether the active network is available, using ConnectivityManager's NetworkInfo API.
 */
package com.mivato.pub.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
    /**
     * 判断是否有网络
     */
    public static boolean isNetworkAvailable(Context ctx) {
        // Stays false when there is no connectivity service or no active network, and when any
        // exception is thrown, such as on a null ctx.
        boolean result = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo net = connectivityManager.getActiveNetworkInfo();
                if (net != null) {
                    result = net.isAvailable();
                }
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
}
