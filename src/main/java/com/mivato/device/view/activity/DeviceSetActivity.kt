/*
 * Shows and edits the settings of one device, whose Long id arrives in the launching intent.
 * initData fills the name and the star checkbox from the record returned by userManager.getUser.
 * setListener wires the rows that rename, star, open the about pages, fetch firmware app details
 * and delete, each through an IMSdk manager with a callback. Rename and firmware requests show the
 * loading UI first, and both of their callbacks restore the content. start launches the screen
 * through a headless EmptyFragment, so the caller's lambda runs once this screen finishes with
 * RESULT_OK.
 */
package com.mivato.device.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.mivato.common.util.log.ShowLogUtil
import com.mivato.device.databinding.ActivityDeviceSetBinding
import com.mivato.im.bean.bo.AppBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.imsdk.enums.HeaderType
import com.mivato.network.util.NetworkStateHelper
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.ext.EmptyFragment
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.MivatoUtil
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.activity.MiniProgramActivity
import com.mivato.pub.view.dialog.DialogManage
import com.brilerix.ticommon.timessage.TiResponse
import java.util.AbstractMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.contract.IDeviceSetContract
import o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.presenter.DeviceSetPresenter

class DeviceSetActivity :
    WTActivity2<IDeviceSetContract.IView, DeviceSetPresenter, ActivityDeviceSetBinding>(),
    IDeviceSetContract.IView {
    /**
     * Lazy, so the extra is read on first use, when the intent exists; if the extra is missing the
     * id is 0 and is passed unchanged to every call below.
     */
    private val deviceId: Long by lazy { intent.getLongExtra("device_id", 0) }
    private val appDetailCallId = -3000000000000010004L
    private val appDetailEvent = 112

    override fun initView() {
    }

    override fun setListener() {
        viewBinding.titleBar.ivLeft.setOnClickListener { onBackPressed() }
        //设置名称
        viewBinding.llDeviceName.clickWithTrigger {
            // The current name is read from the text view, not from the stored record, so after a
            // successful rename the duplicate check compares against the new name.
            val currentName = viewBinding.tvDeviceType.text.toString().trim()
            DialogManage.setDeviceType(this, currentName) { newDeviceName ->
                //新名称为空，提示不能为空
                if (newDeviceName.isEmpty()) {
                    ToastUtil.show("设备名称不能为空")
                    return@setDeviceType
                }
                //新旧名称相同， 提示不能重复
                if (TextUtils.equals(currentName, newDeviceName)) {
                    ToastUtil.show("设备名称不能重复")
                    return@setDeviceType
                }
                // Both callbacks call showContentUI, so the loading state clears on success and on
                // failure; the label changes only on success.
                showLoadingUI()
                IMSdk.SINGLETON.userManager.updateDeviceName(deviceId, newDeviceName, object : IMCallback<Any> {
                    override fun onSuccess(data: Any?) {
                        showContentUI()
                        viewBinding.tvDeviceType.text = newDeviceName
                    }

                    override fun onFailure(e: Exception) {
                        showContentUI()
                        ToastUtil.show("网络异常，请稍候重试")
                    }
                })
            }
        }
        // 星标设置
        viewBinding.llSetStar.setOnClickListener { }
        // Only a change the user makes sends a request; the state set from the device does not.
        viewBinding.cbStar.setOnCheckedChangeListener { isCollect, fromUser ->
            if (!fromUser) return@setOnCheckedChangeListener
            //无网络
            if (!NetworkStateHelper.SINGLETON.isAvailable()) {
                toastShort("网络异常，请稍候重试")
                // Setting the box back is not the user's change, so this listener returns at the
                // top and no request goes out. The flip is posted to the main thread so it runs
                // after the current callback ends.
                GlobalScope.launch(Dispatchers.Main) { viewBinding.cbStar.isChecked = !(viewBinding.cbStar.isChecked) }
                return@setOnCheckedChangeListener
            }
            // isCollect is the checkbox's new state, and it is sent as the requested star value.
            IMSdk.SINGLETON.friendManager.setCollect(deviceId, isCollect, object : IMCallback<Any> {
                override fun onSuccess(t: Any?) {
                    if (isCollect) {
                        // Cancelling the toast kept in the toast field first means quick repeated
                        // toggles show only the latest message.
                        toast?.cancel()
                        toast = ToastUtil.show("已星标")
                    } else {
                        toast?.cancel()
                        toast = ToastUtil.show("已取消星标")
                    }
                }

                override fun onFailure(e: Exception) {
                    toastShort("网络异常，请稍候重试")
                    // Sets the box back to the state before the user's change. For example, the
                    // user checks it, the request fails, and the box becomes unchecked again.
                    // Because this is not a user change, the listener returns early.
                    GlobalScope.launch(Dispatchers.Main) { viewBinding.cbStar.isChecked = !isCollect }
                }
            })
        }
        //联网信息
        viewBinding.llNetInfo.clickWithTrigger {
        }
        //关于品牌
        viewBinding.llAboutBrand.clickWithTrigger {
            AboutBrandActivity.start(this, deviceId)
        }
        //关于设备
        viewBinding.llAboutDevice.clickWithTrigger {
            AboutDeviceActivity.start(this, deviceId)
        }
        //固件升级
        viewBinding.llFirmwareUpgrade.clickWithTrigger {
            showLoadingUI()
            val header = ArrayList<AbstractMap.SimpleEntry<HeaderType, Any>>()
            // The request carries a single header entry, a CallId with the fixed appDetailCallId
            // value.
            header.add(AbstractMap.SimpleEntry(HeaderType.CallId, appDetailCallId))
            IMSdk.SINGLETON.requestManager.sendRequest(1.toByte(), appDetailEvent,
                    header, object : IMCallback<TiResponse> {
                override fun onSuccess(tiResponse: TiResponse?) {
                    showContentUI()
                    // If the response or its header keyed 10 is missing, appBean is null and
                    // nothing opens; loading has already cleared and no message is shown.
                    val appBean = tiResponse?.getHeader(10.toByte())?.getObject(AppBean::class.java)
                    if (appBean != null) {
                        ShowLogUtil.error("固件升级：$appBean")
                        MiniProgramActivity.start(this@DeviceSetActivity, deviceId, appBean)
                    }
                }

                override fun onFailure(e: Exception) {
                    showContentUI()
                    toastShort("网络异常，请稍候重试")
                }
            })
        }
        // 删除设备
        viewBinding.btnDeleteDevice.clickWithTrigger {
            // The network is checked before the confirmation dialog, so when offline the dialog
            // never appears.
            if (!NetworkStateHelper.SINGLETON.isAvailable()) {
                toastShort("网络异常，请稍候重试")
                return@clickWithTrigger
            }
            DialogManage.deleteDevice(this) {
                // The delete request is sent only after the user confirms in the dialog.
                IMSdk.SINGLETON.friendManager.delete(deviceId, object : IMCallback<Any> {
                    override fun onSuccess(t: Any?) {
                        // On success the app goes to the main screen; this path does not call
                        // setResult or finish here.
                        MivatoUtil.jump2Main(context)
                    }

                    override fun onFailure(e: Exception) {
                        toastShort("网络异常，请稍候重试")
                    }
                })
            }
        }
    }

    /**
     * Holds the last star toast so the next star result can cancel it.
     */
    var toast: Toast? = null

    override fun initData() {
        val userBean = IMSdk.SINGLETON.userManager.getUser(deviceId)
        //设备名称
        viewBinding.tvDeviceType.text = userBean.userName
        //星标设置
        viewBinding.cbStar.isChecked = userBean.isFavorite == 1
    }

    override fun onBackPressed() {
        // RESULT_OK is set on every back press, including the title bar arrow, so the caller's
        // resultOk runs whenever the screen is left this way.
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        fun start(context: Context, deviceId: Long, resultOk: () -> Unit) {
            val bundle = bundleOf(
                "device_id" to deviceId
            )
            // The context must be a FragmentActivity; any other Context makes this cast throw
            // ClassCastException.
            val activity = context as FragmentActivity
            val intent = Intent(activity, DeviceSetActivity::class.java).apply {
                putExtras(bundle)
            }
            // Results are delivered through a headless EmptyFragment attached to the caller
            var fragment: Fragment? = activity.supportFragmentManager
                .findFragmentByTag(EmptyFragment::class.java.simpleName)
            // Looking the fragment up by tag reuses one already attached, so repeated starts add
            // no duplicates. executePendingTransactions attaches a new one at once, before it
            // starts the activity.
            if (fragment == null) {
                fragment = EmptyFragment()
                activity.supportFragmentManager.beginTransaction()
                    .add(fragment, EmptyFragment::class.java.simpleName).commitAllowingStateLoss()
                activity.supportFragmentManager.executePendingTransactions()
            }
            (fragment as EmptyFragment).startActivityForResult(intent) { _: Int, resultCode: Int, _: Intent? ->
                if (resultCode == Activity.RESULT_OK) {
                    resultOk()
                }
            }
        }
    }

}
