package com.mivato.device.bean

import android.net.wifi.ScanResult

/**
 * A row of the Wi-Fi list: type 0 is the 2.4 GHz group, 1 the 5 GHz group. A null scanResult is
 * the group's header.
 */
class ScanResultExtend(val type: Int, val scanResult: ScanResult?)
