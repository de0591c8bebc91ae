/*
 * Runs the QR-code scan step of adding a device: the camera preview feeds decoded text, or a
 * picked image is decoded, and both paths end in result(). A code is accepted only if its "data"
 * query parameter base64-decodes to JSON holding ssid, pwd, qrType, deviceId and deviceType. The
 * scanned credentials go to WifiUtils to join that network, and on success the flow moves to
 * AddDeviceActivity. The Wi-Fi state, the camera permission and the analyze flag on cameraScan
 * decide when frames are processed. firstJump and the analyze flag are the state shared by these
 * callbacks.
 */
package com.mivato.device.view.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.camera.view.PreviewView
import androidx.fragment.app.FragmentActivity

import com.google.gson.JsonParser
import com.google.zxing.Result
import com.mivato.common.util.file.EncodeUtil
import com.mivato.common.util.log.ShowLogUtil
import com.mivato.common.util.permissionutil.OnRequestPermissionResultCallBack
import com.mivato.common.util.permissionutil.PermissionUtil
import com.mivato.common.util.ui.StatusBarUtil
import com.mivato.device.R
import com.mivato.device.contract.IConnGuideContract
import com.mivato.device.databinding.ActivityScanQrcodeBinding
import com.mivato.device.presenter.ConnGuidePresenter
import com.mivato.device.view.widget.NormalDialog
import com.mivato.imsdk.callback.IMCallback
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.bean.GraphicBean
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.SettingUtils
import com.mivato.pub.util.WifiUtils
import com.mivato.pub.view.activity.ImgPickActivity
import com.king.zxing.CameraScan
import com.king.zxing.DefaultCameraScan
import com.king.zxing.ViewfinderView
import com.king.zxing.util.CodeUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import unnamed.CommonDoubleButtonDialog

class ScanQRCodeActivity : WTActivity2<IConnGuideContract.IView, ConnGuidePresenter, ActivityScanQrcodeBinding>(), IConnGuideContract.IView, CameraScan.OnScanResultCallback {

    companion object {
        const val SSID = "ssid"
        const val PWD = "pwd"
        const val SERVER_KEY = "serverKey"

        /**
         * Creates and starts the intent. The three extras are only carried through and forwarded
         * unchanged to AddDeviceActivity or ConnDeviceActivity.
         */
        fun start(context: Context,
                  ssid: String,
                  pwd: String,
                  serverKey: ByteArray) {
            Intent(context, ScanQRCodeActivity::class.java).apply {
                putExtra(SSID, ssid)
                putExtra(PWD, pwd)
                putExtra(SERVER_KEY, serverKey)
                context.startActivity(this)
            }
        }
    }

    /**
     * These lazy view lookups resolve on first access, so they must not be touched before the
     * layout is set.
     */
    private val previewView: PreviewView by lazy {
        findViewById(R.id.previewView) as PreviewView
    }
    private val viewfinderView: ViewfinderView by lazy {
        findViewById(R.id.viewfinderView) as ViewfinderView
    }

    private val flTopBarContainer: FrameLayout by lazy {
        findViewById(R.id.fl_topbar_container) as FrameLayout
    }
    private val ivScanBack: ImageView by lazy {
        findViewById(R.id.iv_scan_back) as ImageView
    }

    private val icSelectPhoto: ImageView by lazy {
        findViewById(R.id.ic_select_photo) as ImageView
    }

    /**
     * Bound to previewView, so creating it also triggers that view's lookup.
     */
    private val cameraScan: DefaultCameraScan by lazy {
        DefaultCameraScan(this, previewView)
    }

    /**
     * Stays true until the first successful Wi-Fi connection. That guard keeps a repeated success
     * callback from opening AddDeviceActivity twice.
     */
    private var firstJump: Boolean = true

    private lateinit var wifiManager: WifiManager

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Analysis is only re-enabled here once firstJump is false. On the first resume the camera is
     * started by the permission callback instead.
     */
    override fun onResume() {
        super.onResume()
        if (!firstJump) {
            cameraScan.setAnalyzeImage(true)
        }
    }

    override fun onDestroy() {
        // The polling runnable is removed before the scanner is released, so a pending poll cannot
        // call setAnalyzeImage on a released scanner.
        handler.removeCallbacks(mainRunnable)
        cameraScan.release()
        super.onDestroy()
    }

    override fun initView() {
        StatusBarUtil.appendStatusBarPadding(flTopBarContainer, resources.getDimension(R.dimen.px92).toInt())
        wifiManager = this.getContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
        // From Android Q an app cannot switch Wi-Fi on itself, so the user is only asked to do it.
        // The dialog's confirm button does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!wifiManager.isWifiEnabled) {
                NormalDialog.newInstance("请手动打开WiFi开关", "")
                    .setTvMsgVisibility(View.GONE)
                    .setBtnNegativeVisibility(View.GONE)
                    .setDialogGravity(Gravity.CENTER)
                    .setBtnPositiveOnClickListener {
                    }.show(this.supportFragmentManager)
            }
        } else {
            if (!wifiManager.isWifiEnabled) {
                // Below Q, Wi-Fi is switched on directly and mainRunnable polls until the change
                // takes effect.
                wifiManager.isWifiEnabled = true
                handler.post(mainRunnable)
            }
        }
        // The camera permission is requested whatever the Wi-Fi state is.
        requestPermission()
    }

    // Polls every second until Wi-Fi is on, then resumes analysis
    private val mainRunnable = object : Runnable {
        // For example, if Wi-Fi takes 2.5 s to come up, the checks at 0 s, 1 s and 2 s re-post
        // themselves, and the check at 3 s enables analysis.
        override fun run() {
            if (!wifiManager.isWifiEnabled) {
                handler.postDelayed(this, 1000)
            } else {
                cameraScan.setAnalyzeImage(true)
            }
        }
    }

    override fun immersive(): Boolean {
        return true
    }

    override fun initData() {
    }

    override fun setListener() {
        ivScanBack.clickWithTrigger {
            finish()
        }
        icSelectPhoto.clickWithTrigger {
            ImgPickActivity.start(
                this.supportFragmentManager,
                this.getContext()
            ) { requestCode, resultCode, data ->
                // 200: an image was picked
                if (resultCode == ImgPickActivity.RESULT_CODE) {
                    // The picked image's data is handed to CodeUtils.parseQRCode. If the bean is
                    // missing, a null is passed on and, if nothing is decoded, result() shows the
                    // error dialog.
                    val bean: GraphicBean? = data.getParcelableExtra("imgBean")
                    result(CodeUtils.parseQRCode(bean?.data))
                }
            }
        }
    }

    override fun onScanResultCallback(result: Result?): Boolean {
        // Analysis is paused after every frame result, so the same code is not handled again while
        // the connection attempt or the dialog is pending.
        result(result?.text)
        cameraScan.setAnalyzeImage(false)
        return true
    }

    private fun result(text: String?): Boolean {
        ShowLogUtil.error("二维码扫描结果result--->$text")
        if (text.isNullOrEmpty()) {
            showErrorDialog()
            return true
        }
        try {
            val parser = JsonParser()
            val dataParam =
                String(EncodeUtil.base64Decode(Uri.parse(text).getQueryParameter("data")), Charsets.UTF_8)
            val dataJson = parser.parse(dataParam).asJsonObject
            val ssid = dataJson.get("ssid").asString
            val pwd = dataJson.get("pwd").asString
            // Gson's get returns null for a missing key, so reading these unused fields makes a
            // code without qrType or deviceType throw into the catch.
            dataJson.get("qrType").asString
            val deviceId = dataJson.get("deviceId").asString
            dataJson.get("deviceType").asString
            Log.i("TAG", "result: deviceId = $deviceId")
            if (ssid==null||pwd==null){
                showErrorDialog()
            }else {
                Log.i("TAG", "result: ssid= $ssid")
                // On failure, analysis resumes so the user can scan again.
                WifiUtils.getInstance().connectWifi(ssid, pwd, callback = object : IMCallback<Any> {
                    override fun onSuccess(data: Any?) {
                        if (firstJump) {
                            firstJump = false
                            // The extras this activity was started with are forwarded here, not
                            // the ssid and pwd read from the QR code.
                            AddDeviceActivity.start(getContext(),intent.getStringExtra(SSID),intent.getStringExtra(PWD),intent.getByteArrayExtra(SERVER_KEY))
                            finish()
                        }
                    }

                    override fun onFailure(e: java.lang.Exception?) {
                        Log.i("TAG", "onFailure: ")
                        cameraScan.setAnalyzeImage(true)
                    }
                })
            }
        } catch (e: Exception) {
            showErrorDialog()
        }
        return true
    }

    fun requestPermission() {
        // The camera is only started after CAMERA is granted. The scan callback is registered on
        // the main dispatcher before startCamera, so no early result is missed.
        PermissionUtil.requestUntilSuccess(
            this,
            supportFragmentManager,
            object : OnRequestPermissionResultCallBack {
                override fun onSuccess() {
                    GlobalScope.launch(Dispatchers.Main) {
                        cameraScan.setOnScanResultCallback(this@ScanQRCodeActivity)
                        cameraScan.startCamera()
                    }
                }

                override fun onFailure(
                    deniedPermissionList: List<String>,
                    deniedAndDoNotAskAgainPermissionList: List<String>
                ) {
                    //用户拒绝开启权限并且选择不在提示的情况下，提示用户手动设置
                    if (deniedAndDoNotAskAgainPermissionList.isNotEmpty()) {
                        // The settings dialog is only shown when the first permanently denied
                        // permission passes this check. In the other cases a denial shows nothing.
                        if (!PermissionUtil.isDeniedAndDoNotAskAgain(
                                this@ScanQRCodeActivity,
                                deniedAndDoNotAskAgainPermissionList[0]
                            )
                        ) {
                            val dialog = CommonDoubleButtonDialog.newInstance(
                                "开启相机权限",
                                "在设置-应用-${getContext().getString(com.mivato.pub.R.string.app_name)}-权限中开启相机权限 以正常使用相关功能",
                                "打开",
                                "取消"
                            )

                            dialog.setOnDialogListener(
                                {
                                    dialog.context?.let {
                                        SettingUtils.startSetting(it) {
                                            // Once the user returns from the settings screen, the
                                            // permission request is repeated after 100 ms, so a
                                            // grant made there starts the camera.
                                            previewView.postDelayed({ requestPermission() }, 100)
                                        }
                                    }
                                    true
                                },
                                {
                                    // Cancelling only dismisses the dialog, which leaves the
                                    // camera stopped.
                                    dialog.dismiss()
                                    true
                                }
                            )
                            dialog.setCancel(false)
                            dialog.show((getContext() as FragmentActivity).supportFragmentManager)
                        }
                    }
                }
            },
            Manifest.permission.CAMERA
        )
    }

    private fun showErrorDialog() {
        // The negative button opens ConnDeviceActivity with the original extras. The positive
        // button resumes analysis, which onScanResultCallback or a failed connection had paused.
        NormalDialog.newInstance("此二维码不适用", "请尝试扫描设备上其它二维码", "重新扫码", "使用WI-FI添加")
            .setDialogGravity(Gravity.CENTER)
            .setBtnNegativeTextColor(getContext().resources.getColor(R.color.text_color_ff5a90fb))
            .setBtnPositiveTextColor(getContext().resources.getColor(R.color.text_color_ff5a90fb))
            .setBtnNegativeOnClickListener {
                ConnDeviceActivity.start(this@ScanQRCodeActivity,
                    intent.getStringExtra(SSID),
                    intent.getStringExtra(PWD),
                    intent.getByteArrayExtra(SERVER_KEY)
                )
            }
            .setBtnPositiveOnClickListener {
                cameraScan.setAnalyzeImage(true)
            }.show(this.supportFragmentManager)
    }
}
