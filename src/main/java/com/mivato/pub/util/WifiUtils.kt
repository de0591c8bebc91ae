/*
 * Lazily created singleton that joins a given Wi-Fi network. On Android 10 and later it requests a
 * network through ConnectivityManager with a WifiNetworkSpecifier and reports through the stored
 * NetworkCallback. On older versions it adds and enables a WifiConfiguration through WifiManager
 * and reports at once. On success the callback receives the Network on the newer path, or the
 * network id on the older one.
 */
package com.mivato.pub.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build

import com.mivato.common.util.device.AppUtil
import com.mivato.imsdk.callback.IMCallback

/**
 * 连接指定 Wi-Fi（如设备热点）
 */
class WifiUtils private constructor() {

    companion object {
        /**
         * by lazy is synchronized by default, so concurrent first calls share one instance.
         */
        private val wifiUtils by lazy { WifiUtils() }

        fun getInstance(): WifiUtils = wifiUtils
    }

    /**
     * The request of the last connectWifi on Android 10 and later; the caller unregisters it to let
     * the connection go.
     */
    var networkCallback: ConnectivityManager.NetworkCallback? = null
        private set

    /**
     * Connects to the WPA2 network ssid (an open one when pwd is empty); callback tells whether it
     * came up.
     * @param isHiddenSsid the network does not broadcast its name
     */
    fun connectWifi(ssid: String, pwd: String, isHiddenSsid: Boolean = false, callback: IMCallback<Any>) {
        val context = AppUtil.getApplication()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val specifier = WifiNetworkSpecifier.Builder().setSsid(ssid).setIsHiddenSsid(isHiddenSsid)
            if (pwd.isNotEmpty()) specifier.setWpa2Passphrase(pwd)
            // Removing INTERNET lets the request match a network without internet access, such as
            // a device hotspot.
            val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier.build())
                .build()
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // The previous request is released first, so only the latest one stays registered;
            // runCatching ignores the error if it was already unregistered.
            networkCallback?.let { runCatching { cm.unregisterNetworkCallback(it) } }
            val cb = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    callback.onSuccess(network)
                }

                override fun onUnavailable() {
                    callback.onFailure(Exception("无法连接到 $ssid"))
                }
            }
            networkCallback = cb
            cm.requestNetwork(request, cb)
        } else {
            @Suppress("DEPRECATION")
            val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            @Suppress("DEPRECATION")
            val config = WifiConfiguration().apply {
                // WifiConfiguration expects the SSID and passphrase inside double quotes, so MyNet
                // is stored as "MyNet".
                SSID = "\"" + ssid + "\""
                hiddenSSID = isHiddenSsid
                if (pwd.isEmpty()) {
                    allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                } else {
                    preSharedKey = "\"" + pwd + "\""
                }
            }
            // addNetwork returns -1 on failure; success here only means the network was enabled,
            // not that it has connected.
            @Suppress("DEPRECATION")
            val id = wm.addNetwork(config)
            @Suppress("DEPRECATION")
            if (id != -1 && wm.enableNetwork(id, true)) {
                callback.onSuccess(id)
            } else {
                callback.onFailure(Exception("无法连接到 $ssid"))
            }
        }
    }
}
