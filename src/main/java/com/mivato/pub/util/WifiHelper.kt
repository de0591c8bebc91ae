/*
 * Wraps the system WifiManager, fetched once from the application context, in an enum singleton so
 * every caller shares one instance. It switches Wi‑Fi on, triggers scans, lists deduplicated scan
 * results, reads the connected SSID and the DHCP server address, and pings hosts. Ping runs on a
 * new thread and reports back on the main looper. getWifiIp calls openWifi before reading DHCP
 * data.
 */
package com.mivato.pub.util

import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.mivato.common.util.device.AppUtil
import com.mivato.common.util.log.ShowLogUtil
import java.io.IOException

/**
 * 管理wifi
 */
enum class WifiHelper {
    //单例
    SINGLETON;

    //wifi管理类
    private val mWifiManager =
        AppUtil.getApplication().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /**
     * 开启wifi（需要异步）
     */
    fun openWifi(): Boolean {
        // 当前wifi未打开时尝试打开wifi
        if (!mWifiManager.isWifiEnabled) {
            // Returns the platform's answer to the enable request; when Wi‑Fi is already on, the
            // method returns true without any call.
            return mWifiManager.setWifiEnabled(true)
        }
        return true
    }

    /**
     * wifi是否已打开
     */
    fun isEnabled() = mWifiManager.isWifiEnabled

    /**
     * 扫描之前，需要检查wifi是否可用
     */
    fun startScan(){
        mWifiManager.startScan()
    }

    /**
     * 获取已连接成功的wifi名称
     * @return wifi名称
     */
    fun getSsid() = mWifiManager.connectionInfo.ssid.replace("\"","")

    /**
     * 手机路由器IP
     */
    fun getWifiIp(): String {
        openWifi()
        val dinfo: DhcpInfo = mWifiManager.dhcpInfo
        return (dinfo.serverAddress and 0xff).toString() + "." + (dinfo.serverAddress shr 8 and 0xff).toString() + "." + (dinfo.serverAddress shr 16 and 0xff).toString() + "." + (dinfo.serverAddress shr 24 and 0xff).toString()
    }

    /**
     * 获取当前wifi扫描列表
     * @return wifi扫描结果
     */
    fun getScanResult(exceptDeviceSSID : Boolean = false) : List<ScanResult> {
        val scanResult = mWifiManager.getScanResults()
        val tempIDlist: MutableList<ScanResult> = ArrayList()
        if (scanResult != null && scanResult.size > 0) {
            // Only the keys are checked, so the first result for each SSID, in list order, is kept
            // and later duplicates are dropped.
            val seenSsids: MutableMap<String?, Any?> = HashMap()
            for (i in scanResult.indices) {
                val sr = scanResult[i]
                // Results with an empty SSID are skipped entirely.
                if (sr.SSID.isNotEmpty()) {
                    // When exceptDeviceSSID is true, networks whose SSID starts with this prefix
                    // are excluded before deduplication.
                    if (exceptDeviceSSID && sr.SSID.startsWith("Mivato-"))
                        continue
                    if (!seenSsids.containsKey(sr.SSID)) {
                        seenSsids[sr.SSID] = i
                        tempIDlist.add(sr)
                    }
                }
            }
        }
        return tempIDlist
    }

    /**
     * 获取已连接成功的wifi名称
     * @return wifi名称
     */
    fun getWifiName() : String? {
        val connectionInfo = mWifiManager.connectionInfo
        val wifiName = connectionInfo.ssid.replace("\"", "")
        // Unlike getSsid, this returns null for an empty name or the "<unknown ssid>" placeholder.
        if (!TextUtils.isEmpty(wifiName) && !TextUtils.equals(wifiName, "<unknown ssid>")) {
            return wifiName
        }
        return null
    }

    /**
     * 检测是否可以ping通目标IP地址
     * @count 参阅  ping -c 3 -w 100192.168.120.14
     * @timOut 设备间网络突然断开后，需要时长才感知
     */
    fun ping(ip: String, count: Int, timOut: Int, onSuccess: () -> Unit, onFailure: () -> Unit) {
        // Returns without calling either callback, so a caller waiting on a result gets none.
        if (ip.startsWith("0")) return
        // The handler makes both callbacks run on the main thread, even though ping runs on a
        // worker thread.
        val handler = Handler(Looper.getMainLooper())
        ShowLogUtil.info("ping---> ip=$ip")
        Thread {
            var process: Process? = null
            try {
                process = Runtime.getRuntime().exec("ping -c $count -w $timOut $ip")
                ShowLogUtil.info("ping---> waitFor")
                // Blocks the worker thread until ping exits; an exit status of 0 is treated as
                // reachable and any other status as failure.
                val status = process.waitFor()
                ShowLogUtil.info("ping---> waitFor = $status")
                if (status == 0) {
                    handler.post { onSuccess() }
                } else {
                    handler.post { onFailure() }
                }
            } catch (e: IOException) {
                ShowLogUtil.info("ping---> IOException")
                handler.post { onFailure() }
                e.printStackTrace()
            } catch (e: Exception) {
                ShowLogUtil.info("ping---> Exception")
                handler.post { onFailure() }
                e.printStackTrace()
            } finally {
                // Runs on success, failure and exceptions alike, so the child process is always
                // released.
                process?.destroy()
            }
        }.start()
    }


    /**
     * int型转换成ip地址
     */
    fun charArrayToIp(i: Int): Array<String> {
        // Uses the same low-byte-first order as getWifiIp: 0x0101A8C0 gives ["192","168","1","1"].
        return arrayOf(
            (i and 0xFF).toString(),
            (i shr 8 and 0xFF).toString(),
            (i shr 16 and 0xFF).toString(),
            (i shr 24 and 0xFF).toString()
        )
    }
}
