/*
 * Collects the Wi-Fi name and password a device should join, then passes them with a server key to
 * AddDeviceActivity. On start it asks for fine location, fills the SSID field with the current
 * Wi-Fi name, checks the location and Wi-Fi services, and asks the presenter for the server key.
 * The presenter answers through getServerKeySuccess or getServerKeyFailure. On success the phone
 * joins the hotspot named by the ssid and pwd extras. Only then do deviceConnect and serverKey get
 * set and the next button become enabled, and next relies on that order because it reads
 * serverKey.
 */
package com.mivato.device.view.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import com.mivato.common.util.log.ShowLogUtil
import com.mivato.common.util.permissionutil.PermissionUtil
import com.mivato.device.contract.ISetWifiContract
import com.mivato.device.databinding.ActivitySetWifiBinding
import com.mivato.device.presenter.SetWorkWifiPresenter
import com.mivato.imsdk.callback.IMCallback
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.util.LocationService
import com.mivato.pub.util.Permissions
import com.mivato.pub.util.RequestService
import com.mivato.pub.util.ServiceCheckUtil
import com.mivato.pub.util.WifiHelper
import com.mivato.pub.util.WifiService
import com.mivato.pub.util.WifiUtils
import com.mivato.pub.view.dialog.DialogManage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.addTextChangedListener

class BoxSetWifiActivity :
    WTActivity2<ISetWifiContract.IView, SetWorkWifiPresenter, ActivitySetWifiBinding>(),
    ISetWifiContract.IView {

    /**
     * Becomes true only when the hotspot connection succeeds. The SSID listener keeps next
     * disabled until then, so typing a name before connecting leaves the button off.
     */
    private var deviceConnect: Boolean = false

    /**
     * Assigned only in the hotspot connect success callback, and next passes it on to
     * AddDeviceActivity.
     */
    private lateinit var serverKey: ByteArray

    /**
     * Read lazily from the extras that start puts in. It is null when the activity is launched
     * without them, a case getServerKeySuccess checks.
     */
    private val ssid by lazy {
        intent?.getStringExtra("ssid")
    }
    private val pwd by lazy {
        intent?.getStringExtra("pwd")
    }

    companion object {
        /**
         * Stores both values under the keys that the lazy ssid and pwd properties read back.
         */
        fun start(context: Context, ssid: String, pwd: String) {
            val intent = Intent(context, BoxSetWifiActivity::class.java)
            intent.putExtra("ssid", ssid)
            intent.putExtra("pwd", pwd)
            context.startActivity(intent)
        }
    }

    override fun initData() {
    }

    override fun initView() {
        requestPermission()
    }

    override fun setListener() {
        viewBinding.titleBar.ivLeft.setOnClickListener {
            finish()
        }

        // Runs on each edit. Next is enabled only when the text is non-empty and the hotspot is
        // already connected.
        viewBinding.etSetSsid.addTextChangedListener {
            viewBinding.btnNext.isEnabled = !TextUtils.isEmpty(it) && deviceConnect
        }
        viewBinding.btnChangeWifi.setOnClickListener {
            changeWifi()
        }
        viewBinding.cbPwdTextStyle.setOnCheckedChangeListener { buttonView, isChecked ->
            setEtSetPwdTextStyle(isChecked)
        }
        viewBinding.btnNext.setOnClickListener {
            next()
        }
    }

    override fun getServerKeySuccess(serverKey: ByteArray) {
        if (ssid != null && pwd != null) {
            ShowLogUtil.info("获取ServerKey成功，连接置物盒热点中")
            // Both callbacks switch to Dispatchers.Main before they change the button.
            WifiUtils.getInstance().connectWifi(ssid!!, pwd!!, callback = object : IMCallback<Any> {
                override fun onSuccess(data: Any?) {
                    deviceConnect = true
                    GlobalScope.launch(Dispatchers.Main) {
                        viewBinding.btnNext.isEnabled = true
                    }
                    this@BoxSetWifiActivity.serverKey = serverKey
                }

                // Only disables the button. deviceConnect and serverKey keep their earlier values.
                override fun onFailure(e: Exception) {
                    GlobalScope.launch(Dispatchers.Main) {
                        viewBinding.btnNext.isEnabled = false
                    }
                }
            })
        } else {
            ShowLogUtil.info("二维码中热点的ssid和pwd为空")
        }
    }

    override fun getServerKeyFailure(e: Exception) {
        // Shows the no-network dialog with an empty action, so nothing is retried.
        DialogManage.notNet(this) { }
    }

    /**
     * With permission granted and location on, opens the Wi-Fi picker. With location off, prompts
     * for it and fetches the key again. Without permission, it reruns the permission flow.
     */
    private fun changeWifi() {
        if (PermissionUtil.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (ServiceCheckUtil.hasLocation()) {
                startSelectWifiActivity()
            } else {
                LocationService(this).checkRequestService()
                getServerKey()
            }
        } else {
            requestPermission()
        }
    }

    private fun requestPermission() {
        // The onSuccess block runs only once the permission is granted. It fills the SSID, prompts
        // for location and starts the key request.
        Permissions.init(this)
            .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
            .onSuccess {
                viewBinding.etSetSsid.setText(WifiHelper.SINGLETON.getWifiName())
                LocationService(this).checkRequestService()
                getServerKey()
            }
            .requestAndNotShow()
    }

    /**
     * The presenter is called only after the Wi-Fi service check reports success. On failure
     * nothing happens, so next stays disabled.
     */
    private fun getServerKey() {
        WifiService(
            this,
            object : RequestService.IOnRequestCheckServiceCallback {
                override fun success() {
                    presenter?.getServerKey()
                }

                override fun failure() {
                }
            })
            .checkRequestService()
    }

    /**
     * A blank password first shows a confirmation dialog, and its action proceeds the same way.
     * The SSID is trimmed but the password is not, so "  ab " is sent as "ab" while the password
     * keeps its spaces.
     */
    private fun next() {
        if (TextUtils.isEmpty(viewBinding.etSetPwd.text.toString().trim())) {
            DialogManage.setWifiPwdEmpty(this) {
                AddDeviceActivity.start(
                    context,
                    viewBinding.etSetSsid.text.toString().trim(),
                    viewBinding.etSetPwd.text.toString(),
                    serverKey
                )
                // Closes this screen once AddDeviceActivity has been started.
                finish()
            }
        } else {
            AddDeviceActivity.start(
                context,
                viewBinding.etSetSsid.text.toString().trim(),
                viewBinding.etSetPwd.text.toString(),
                serverKey
            )
            finish()
        }
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {

    }

    private fun setEtSetPwdTextStyle(isChecked: Boolean) {
        if (isChecked) {
            // 显示密码
            viewBinding.etSetPwd.transformationMethod = HideReturnsTransformationMethod()
        } else {
            // 隐藏密码
            viewBinding.etSetPwd.transformationMethod = PasswordTransformationMethod()
        }
        // Puts the cursor after the last character once the transformation has changed.
        viewBinding.etSetPwd.setSelection(viewBinding.etSetPwd.text.toString().length)
    }

    private fun startSelectWifiActivity() {
        // The picker callback writes the chosen name into the SSID field, which runs the text
        // listener again.
        SelectWifiActivity.start(this, viewBinding.etSetSsid.text.toString().trim()) {
            viewBinding.etSetSsid.setText(it)
        }
    }

}
