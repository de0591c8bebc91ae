/*
 * Guides the user onto the device's own Wi-Fi access point, then passes the setup data on to
 * AddDeviceActivity. start packs the target network name, password and server key as extras.
 * connAp opens the system Wi-Fi picker through ActivityResultUtil. When the picker returns, the
 * SSID the phone is now on is checked against the device-hotspot pattern. On a match, the three
 * extras this activity received are forwarded unchanged to AddDeviceActivity; otherwise
 * connFailure shows the "can't find the device Wi-Fi" link, whose dialog tells the user to set up
 * again.
 */
package com.mivato.device.view.activity

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.util.Log
import android.view.View

import com.mivato.common.util.activityresultutil.ActivityResultUtil
import com.mivato.device.contract.IConnDeviceContract
import com.mivato.device.databinding.ActivityConnDeviceBinding
import com.mivato.device.presenter.ConnDevicePresenter
import com.mivato.device.util.DeviceHeadManager
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.util.WifiHelper

import java.util.regex.Pattern

import unnamed.CommonDoubleButtonDialog

/**
 *@Description  连接设备AP
 */
class ConnDeviceActivity : WTActivity2<IConnDeviceContract.IView, ConnDevicePresenter, ActivityConnDeviceBinding>(),
    IConnDeviceContract.IView {
    /**
     * Request code given to ActivityResultUtil for the Wi-Fi picker; the result callback never
     * compares it.
     */
    private val CONNECT_WIFI = 1

    override fun initView() {
        // The hint names the product from DeviceHeadManager and tells the user to join its network
        // and then come back here.
        val tip: String = "连接到${DeviceHeadManager.SINGLETON.getmProductName()}后，返回此页面"
        viewBinding.tvGuideDesc2.text = tip
    }

    override fun initData() {
    }

    companion object {
        const val SSID = "ssid"
        const val PWD = "pwd"
        const val SERVER_KEY = "serverKey"
        /**
         * The values stored here under SSID, PWD and SERVER_KEY are the ones connAp forwards; if
         * the activity is opened without start, getStringExtra and getByteArrayExtra hand null
         * onward.
         */
        fun start(context: Context, ssid: String, pwd: String, serverKey: ByteArray) {
            val intent = Intent(context, ConnDeviceActivity::class.java)
            intent.putExtra(SSID, ssid)
            intent.putExtra(PWD, pwd)
            intent.putExtra(SERVER_KEY, serverKey)
            context.startActivity(intent)
        }
    }

    override fun setListener() {
        viewBinding.btnConnDevice.setOnClickListener { connAp() }
        viewBinding.tvConnotConnDeviceWifi.setOnClickListener {
            val dialog = CommonDoubleButtonDialog.newInstance(
                "温馨提示",
                "找不到${DeviceHeadManager.SINGLETON.getmProductName()}发出的WI-FI\n请按照APP操作指引重新设置",
                "重新设置", "取消"
            )
            dialog.setOnDialogListener({
                true
            })
            dialog.show(supportFragmentManager)
        }
    }

    /**
     * 连接设备热点
     */
    private fun connAp() {
        var intent = Intent(WifiManager.ACTION_PICK_WIFI_NETWORK)
        // The callback takes the SSID from WifiHelper, not from the picker's result data, so the
        // check reflects whatever network the phone is on when control returns.
        ActivityResultUtil.startActivityForResult(
            supportFragmentManager,
            intent, CONNECT_WIFI
        ) { requestCode, resultCode, data ->
            //检测当前连接SSID是否符合设备热点规则 符合则进入添加设备页面--否则提示连接失败
            val mSSID = WifiHelper.SINGLETON.getSsid()
            // The SSID is read whatever resultCode the picker returns. Pattern.matches needs the
            // whole name to match, e.g. "Mivato-ab12-x9". Both segments may be empty, so
            // "Mivato--" also passes.
            if (Pattern.matches("Mivato-[a-zA-Z0-9]*-[a-zA-Z0-9]*", mSSID)) {
                Log.i("TAG", "connAp: ")
                AddDeviceActivity.start(
                    context, this@ConnDeviceActivity.intent
                        .getStringExtra(SSID), this@ConnDeviceActivity.intent
                        .getStringExtra(PWD), this@ConnDeviceActivity.intent
                        .getByteArrayExtra(SERVER_KEY)
                )
            } else {
                connFailure()
            }
        }
    }

    private fun connFailure() {
        showContentUI()
        // The help link is made visible only on failure, so the user can open the re-setup dialog
        // from it.
        viewBinding.tvConnotConnDeviceWifi.visibility = View.VISIBLE
        ToastUtil.show("请确保已连接设备热点")
    }


}
