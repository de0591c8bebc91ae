/*
 * Contract that DeviceRouteManager obtains by reflection and forwards its calls to: three methods
 * open screens from a Context, and getCmdList delivers a device's commands through a callback.
 */
package com.mivato.deviceext

import android.content.Context
import com.mivato.deviceext.bean.CmdBean
import com.mivato.network.callback.Callback

interface DeviceRouter {

    /**
     * 跳转到选择设备类型页
     */
    fun startSelectDeviceType(context: Context)

    /**
     *  跳转到设备名片页
     */
    fun startDeviceVisitingCard(context: Context, deviceId: Long)

    /**
     * 拉取指令列表
     */
    fun getCmdList(deviceId: Long, callback: Callback<List<CmdBean>>)

    /**
     * 跳转到路由器设置wifi页
     */
    fun startBoxSetWifiActivity(context: Context,ssid: String,pwd:String)

}
