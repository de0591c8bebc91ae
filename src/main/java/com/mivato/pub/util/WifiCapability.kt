/*
 * Three cipher kinds a Wi-Fi network can be marked with.
 */
package com.mivato.pub.util

enum class WifiCapability {
    WIFI_CIPHER_WEP, WIFI_CIPHER_WPA, WIFI_CIPHER_NO_PASS
}
