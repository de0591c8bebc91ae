/*
 * Forwards device screen launches and command-list requests to a DeviceRouter implementation found
 * by reflection when the object is first used. If that lookup fails, every method does nothing,
 * and getCmdList never calls its callback.
 */
package com.mivato.deviceext

import android.content.Context
import com.mivato.deviceext.bean.CmdBean
import com.mivato.network.callback.Callback

object DeviceRouteManager {

    private var mRouter: DeviceRouter? = null

    /**
     * Reads the static INSTANCE field that a Kotlin object exposes. A missing class, a missing
     * field or a failed cast is caught and only printed, leaving mRouter null.
     */
    init {
        try {
            // The router implementation lives in another module and is looked up by name
            val clazz = Class.forName("com.mivato.device.DeviceExteriorManage")
            mRouter = clazz
                .getField("INSTANCE")
                .get(clazz) as DeviceRouter
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startSelectDeviceType(context: Context){
        mRouter?.startSelectDeviceType(context)
    }

    fun startDeviceVisitingCard(context: Context, deviceId: Long){
        mRouter?.startDeviceVisitingCard(context, deviceId)
    }

    fun getCmdList(deviceId: Long, callback: Callback<List<CmdBean>>){
        mRouter?.getCmdList(deviceId, callback)
    }

    fun startBoxSetWifiActivity(context: Context, ssid: String, pwd: String){
        mRouter?.startBoxSetWifiActivity(context, ssid, pwd)
    }

}
