/*
 * Collects a Wi-Fi SSID and password for provisioning a device, then hands them on to one of four
 * follow-up screens. The lazily read intent extras fix which screen that is. Both edit texts are
 * read again at the moment of navigation. Tapping next runs a Wi-Fi service check, and only on
 * success asks the presenter for a server key. The presenter answers through getServerKeySuccess
 * or getServerKeyFailure, and success routes by the type extra, passing the SSID, password and
 * key. An empty password first shows a confirmation dialog that leads into the same routing.
 */
package com.mivato.device.view.activity

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.CompoundButton
import com.mivato.common.util.permissionutil.PermissionUtil
import com.mivato.device.bean.NetWorkGuideBean
import com.mivato.device.contract.ISetWifiContract
import com.mivato.device.databinding.ActivitySetWifiBinding
import com.mivato.device.presenter.SetWorkWifiPresenter
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.util.LocationService
import com.mivato.pub.util.Permissions
import com.mivato.pub.util.RequestService
import com.mivato.pub.util.ServiceCheckUtil
import com.mivato.pub.util.WifiHelper
import com.mivato.pub.util.WifiService
import com.mivato.pub.view.dialog.DialogManage
import unnamed.addTextChangedListener

class SetWifiActivity : WTActivity2<ISetWifiContract.IView, SetWorkWifiPresenter, ActivitySetWifiBinding>(),
    ISetWifiContract.IView {

    companion object {
        /**
         * The type defaults to 0, which routes to the QR scan screen; the "data" and "type" keys
         * must match the ones the lazy properties below read back.
         */
        fun start(context: Context, deviceType: NetWorkGuideBean, type: Int = 0) {
            val intent = Intent(context, SetWifiActivity::class.java)
            intent.putExtra("data", deviceType)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    /**
     * Casting to a non-null type means a missing "data" extra throws on first access, which only
     * happens when routing for type 2.
     */
    private val deviceType: NetWorkGuideBean by lazy {
        intent?.getSerializableExtra("data") as NetWorkGuideBean
    }

    /**
     * This is an Int? that is -1 when the extra is absent and null if there is no intent; neither
     * value matches any routing branch, so next then does nothing visible.
     */
    private val type by lazy {
        intent?.getIntExtra("type", -1)
    }

    override fun initView() {

    }

    override fun initData() {
        // 设置wifi名称
        viewBinding.etSetSsid.setText(WifiHelper.SINGLETON.getWifiName())
    }

    override fun setListener() {
        // 单击返回
        viewBinding.titleBar.ivLeft.setOnClickListener {
            // The back arrow starts the device type screen here instead of calling finish.
            SelectDeviceTypeActivity.start(this@SetWifiActivity)
        }
        // Wifi发生改变 重新判断按钮是否可用
        viewBinding.etSetSsid.addTextChangedListener {
            // Whitespace-only text still enables the button, although the SSID is trimmed later
            // when it is passed on.
            viewBinding.btnNext.isEnabled = !TextUtils.isEmpty(it)
        }
        // 更换wifi
        viewBinding.btnChangeWifi.setOnClickListener { changeWifi() }
        // 显示密码
        viewBinding.cbPwdTextStyle.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            setEtSetPwdTextStyle(
                isChecked
            )
        }
        // 下一步
        viewBinding.btnNext.setOnClickListener { next() }
    }

    /**
     * The password is trimmed only for this emptiness check; for example "  " triggers the dialog,
     * yet the untrimmed "  " is what gets forwarded.
     */
    override fun getServerKeySuccess(serverKey: ByteArray) {
        val wifiPwd = viewBinding.etSetPwd.text.toString()
        // 若密码为空，则提示需要设置wifi密码
        if (TextUtils.isEmpty(wifiPwd.trim())) showPwdEmptyDialog(serverKey)
        else {
            // Values 0 to 3 each open a different screen; any other value silently does nothing.
            when (type) {
                0 -> { // 进入扫描二维码界面
                    startScanQrCodeActivity(serverKey)
                }

                1 -> { // 连接-设备
                    startConnDeviceActivity(serverKey)
                }

                2 -> { // 进入蓝牙扫描界面
                    startScanBlueToothActivity(serverKey,deviceType)
                }
                3->{ // 进入wifi展示二维码界面
                    startWifiQrCodeActivity(serverKey)
                }
            }
        }

    }

    override fun getServerKeyFailure(e: Exception) {
        // The no-network dialog is shown only when this activity is the top of the task, so a
        // failure arriving while another screen is on top produces no prompt.
        if (isForeground(this)){
            DialogManage.notNet(this) {

            }
        }
    }

    // 更换wifi
    private fun changeWifi() {
        // 需要 ACCESS_FINE_LOCATION 权限 和 打开定位服务
        if (PermissionUtil.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // With the permission granted but location off, this path asks to enable location and
            // does not open the picker, so the user must tap again.
            if (ServiceCheckUtil.hasLocation()) {
                startSelectWifiActivity()
            } else {
                LocationService(this).checkRequestService()
            }
        } else {
            requestPermission()
        }
    }

    private fun requestPermission() {
        // After a grant, the flow goes to the location service check rather than straight to the
        // Wi-Fi picker.
        Permissions.init(this)
            .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
            .onSuccess { LocationService(this).checkRequestService() }
            .requestAndNotShow()
    }

    // 下一步  获取serverKey
    fun next() {
        // The server key is requested only when the Wi-Fi service check succeeds; on failure
        // nothing happens.
        WifiService(this@SetWifiActivity,
            object : RequestService.IOnRequestCheckServiceCallback {
                override fun success() {
                    presenter?.getServerKey()
                }
                override fun failure() {

                }
            }).checkRequestService()
    }

    /**
     * 显示wifi密码为空的弹窗
     */
    private fun showPwdEmptyDialog(serverKey: ByteArray) {
        // The lambda runs from the dialog and repeats the same type-based routing as
        // getServerKeySuccess.
        DialogManage.setWifiPwdEmpty(this) {
            if (type == 0) startScanQrCodeActivity(serverKey) // 进入扫描二维码界面
            else if (type == 1) startConnDeviceActivity(serverKey) // 进入设备连接界面
            else if(type == 2) startScanBlueToothActivity(serverKey,deviceType)
            else if(type == 3) startWifiQrCodeActivity(serverKey)
        }
    }

    // 设置密码明暗文本样式
    private fun setEtSetPwdTextStyle(isChecked: Boolean) {
        if (isChecked) {
            // Checked shows the password as plain text; unchecked masks it.
            viewBinding.etSetPwd.transformationMethod = HideReturnsTransformationMethod()
        } else {
            viewBinding.etSetPwd.transformationMethod = PasswordTransformationMethod()
        }
        // 切换后将EditText光标置于末尾
        viewBinding.etSetPwd.setSelection(viewBinding.etSetPwd.text.toString().length)
    }


    // 跳转到选择wifi界面
    private fun startSelectWifiActivity() {
        val wifiName = viewBinding.etSetSsid.text.toString().trim()
        // The picked SSID is written back into the field, which re-runs the text listener and
        // re-evaluates the next button.
        SelectWifiActivity.start(this, wifiName) { ssid: String ->
            viewBinding.etSetSsid.setText(ssid)
        }
    }


    // 跳转到 连接-设备界面
    private fun startConnDeviceActivity(serverKey: ByteArray) {
        val wifiName = viewBinding.etSetSsid.text.toString().trim()
        // Unlike the SSID, the password is passed untrimmed, so leading and trailing spaces are
        // kept.
        val wifiPwd = viewBinding.etSetPwd.text.toString()
        ConnDeviceActivity.start(this, wifiName, wifiPwd, serverKey)
    }

    // 跳转到扫描二维码界面
    private fun startScanQrCodeActivity(serverKey: ByteArray) {
        val wifiName = viewBinding.etSetSsid.text.toString().trim()
        val wifiPwd = viewBinding.etSetPwd.text.toString()
        SetQRCodeScanActivity.start(this, wifiName, wifiPwd, serverKey)
    }
    // 跳转到扫描蓝牙界面
    private fun startScanBlueToothActivity(serverKey: ByteArray,data:NetWorkGuideBean) {
        val wifiName = viewBinding.etSetSsid.text.toString().trim()
        val wifiPwd = viewBinding.etSetPwd.text.toString()
        BlueToothScanActivity.start(this, wifiName, wifiPwd, serverKey,data)
    }
    // 跳转到wifi二维码展示界面
    private fun startWifiQrCodeActivity(serverKey: ByteArray) {
        val wifiName = viewBinding.etSetSsid.text.toString().trim()
        val wifiPwd = viewBinding.etSetPwd.text.toString()
        WifiQrCodeActivity.start(this, wifiName, wifiPwd, serverKey)
    }

    /**
     * 判断该界面是否位于前台
     */
    fun isForeground(activity: Activity): Boolean {
        // This uses the runtime class name, so the check compares against the actual activity
        // instance's class.
        return isForeground(activity, activity.javaClass.name)
    }

    /**
     * 判断指定类名的界面是否位于任务栈顶
     */
    fun isForeground(context: Context?, className: String): Boolean {
        if (context == null || TextUtils.isEmpty(className)) return false
        val am =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // getRunningTasks(1) returns at most the most recent task. topActivity may be null, hence
        // the safe call before comparing names.
        val list: List<ActivityManager.RunningTaskInfo> = am.getRunningTasks(1)
        if (list.size > 0) {
            val cpn = list[0].topActivity
            if (className == cpn?.className) return true
        }
        return false
    }

    /**
     * The empty body stops the system back action from finishing this screen, so the title bar
     * arrow is the only exit handled here.
     */
    override fun onBackPressed() {

    }

}
