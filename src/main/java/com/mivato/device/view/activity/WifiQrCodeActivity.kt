/*
 * Shows a QR code that carries Wi-Fi credentials, the navigator address, the logged-in user id and
 * a hex server key, for a device to scan. `start` packs ssid, password and key into intent extras,
 * and the lazy fields read them back with empty defaults. Once the image view is laid out, the
 * values are serialized to JSON, Base64-encoded, appended as a query parameter to a download URL
 * and drawn as a bitmap sized to the view. The next button passes the same three values on to
 * AddDeviceActivity.
 */
package com.mivato.device.view.activity

import android.content.Context
import android.content.Intent
import android.util.Base64
import android.view.WindowManager

import com.google.gson.Gson
import com.mivato.common.base.IBaseView
import com.mivato.common.base.IPresenter
import com.mivato.common.util.file.EncodeUtil
import com.mivato.device.R
import com.mivato.device.databinding.ActivityWifiQrCodeBinding
import com.mivato.imsdk.IMSdk
import com.mivato.pub.base.WTActivity2
import com.king.zxing.util.CodeUtils
import com.brilerix.ticommon.tiutil.TiHelperHex

/**
 * 配网二维码展示
 */
class WifiQrCodeActivity :
    WTActivity2<IBaseView, IPresenter<IBaseView>, ActivityWifiQrCodeBinding>(),
    IBaseView {

    companion object{
        const val SSID = "ssid"
        const val PWD = "pwd"
        const val SERVER_KEY = "serverKey"

        fun start(context: Context, ssid:String, pwd:String, serverKey:ByteArray){
            val intent = Intent(context, WifiQrCodeActivity::class.java)
            intent.putExtra(SSID, ssid)
            intent.putExtra(PWD, pwd)
            intent.putExtra(SERVER_KEY, serverKey)
            context.startActivity(intent)
        }
    }

    private val ssid: String by lazy {
        intent?.getStringExtra(SSID) ?:""
    }

    private val pwd: String by lazy {
        intent?.getStringExtra(PWD)?:""
    }

    /**
     * A missing extra yields an empty array rather than null, so the hex conversion below always
     * gets an array.
     */
    private val serverKey: ByteArray by lazy {
        intent?.getByteArrayExtra(SERVER_KEY)?:ByteArray(0)
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_wifi_qr_code
    }

    override fun initView() {
        //保持屏幕常亮并调到最大亮度
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The attributes are changed and then assigned back, because assigning them is what
        // applies the new brightness to the window; 1.0f is the maximum.
        val lp: WindowManager.LayoutParams = activity.window.attributes
        lp.screenBrightness = 1.0f
        activity.window.attributes = lp

        // Posting defers the work until after layout, so ivQrCode.height is measured rather than
        // possibly zero.
        viewBinding.ivQrCode.post {
            val navigatorIp = IMSdk.SINGLETON.navigatorManager.getTmpAddress()
            val uid = "${IMSdk.SINGLETON.loginManager.getLoginInfoBean().id}"
            val serverKeyStr = TiHelperHex.getHexString(serverKey)
            // The property names of WifiInfoBean become the JSON keys, so renaming a property
            // changes the payload the device reads.
            val wifiInfoBean = WifiInfoBean(ssid, pwd, navigatorIp, uid, serverKeyStr)
            val wifiInfoJson = Gson().toJson(wifiInfoBean)
            // NO_WRAP keeps the Base64 text on one line so it fits in a single query parameter.
            val imgStr = EncodeUtil.base64Encode(wifiInfoJson.toByteArray(), Base64.NO_WRAP)
            val qrCodeUrl = "https://download.example/download.html?data=$imgStr"
            val qrBitmap = CodeUtils.createQRCode(qrCodeUrl, viewBinding.ivQrCode.height)
            viewBinding.ivQrCode.setImageBitmap(qrBitmap)
        }
    }

    override fun initData() {
    }

    override fun setListener() {
        viewBinding.tvNext.setOnClickListener {
            // The raw key bytes are forwarded, not the hex string used in the QR code.
            AddDeviceActivity.start(context, ssid, pwd, serverKey)
        }
    }

    /**
     * device要求字段名称
     */
    private class WifiInfoBean(val ssid: String,  // 要连接的wifi ssid
                               val psk: String,  // wifi 密码
                               val navigator: String,  // 设备要连接的 navigator 地址
                               val uid: String,  // 绑定用户 id
                               val serverKey: String // serverKey 的十六进制字符串
    )

}
