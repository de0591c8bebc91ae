/*
 * Implements DeviceRouter as a singleton so other modules can open this module's screens and read
 * a device's command list without referencing its activities. Each override forwards directly to
 * an activity's start helper or to CmdUtil.get, adding no logic of its own.
 */
package com.mivato.device

import android.content.Context
import com.mivato.device.util.CmdUtil
import com.mivato.device.view.activity.BoxSetWifiActivity
import com.mivato.device.view.activity.DeviceVisitingCardActivity
import com.mivato.device.view.activity.SelectDeviceTypeActivity
import com.mivato.deviceext.DeviceRouter
import com.mivato.deviceext.bean.CmdBean
import com.mivato.network.callback.Callback

/**
 * Description: 供其它模块跳转至扫码添加页面
 */
object DeviceExteriorManage : DeviceRouter{
    /**
     * 跳转至扫码添加页面
     */
    override fun startSelectDeviceType(context: Context) = SelectDeviceTypeActivity.start(context)

    /**
     * Passes the device id through to the visiting card screen unchanged.
     */
    override fun startDeviceVisitingCard(context: Context, deviceId: Long) =
        DeviceVisitingCardActivity.start(context, deviceId)

    override fun startBoxSetWifiActivity(context: Context, ssid: String, pwd: String) =
        BoxSetWifiActivity.start(context, ssid, pwd)

    /**
     * 获取绑定的设备的指令列表
     */
    override fun getCmdList(deviceId: Long, callback: Callback<List<CmdBean>>) =
        CmdUtil.get(deviceId, callback)
}
