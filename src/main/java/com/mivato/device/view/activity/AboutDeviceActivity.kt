/*
 * Shows a device's name, model, system version and serial code. start puts the device id into the
 * intent, and initData requests the info from AboutDevicePresenter. The presenter then calls
 * either getDeviceInfoSuccess to fill four text views or getDeviceInfoFailure to show a toast.
 */
package com.mivato.device.view.activity

import android.content.Context
import android.content.Intent
import com.mivato.device.bean.MachinesAboutBean
import com.mivato.device.databinding.ActivityAboutDeviceBinding
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.util.ToastUtil
import o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.contract.IAboutDeviceContract
import o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.presenter.AboutDevicePresenter

/**
 *@Description:关于设备
 */
class AboutDeviceActivity :
    WTActivity2<IAboutDeviceContract.IView, AboutDevicePresenter, ActivityAboutDeviceBinding>(),
    IAboutDeviceContract.IView {
    /**
     * Read lazily on first access from initData; it is 0 when the launching intent carries no such
     * extra.
     */
    private val deviceId: Long by lazy {
        intent.getLongExtra("device_id", 0L)
    }

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        presenter?.getDeviceInfo(deviceId)
    }

    /**
     * The bean's fields are copied straight into the text views without formatting.
     */
    override fun getDeviceInfoSuccess(device: MachinesAboutBean) {
        viewBinding.tvDeviceName.text = device.deviceTypeName
        viewBinding.tvDeviceModel.text = device.deviceTypeModel
        viewBinding.tvDeviceVersion.text = device.systemVersion
        viewBinding.tvDeviceId.text = device.deviceSNCode
    }

    override fun getDeviceInfoFailure() {
        ToastUtil.show("网络异常，请稍后再试")
    }

    companion object {
        /**
         * Uses the same key that deviceId reads.
         */
        fun start(context: Context, deviceId: Long) {
            val intent = Intent(context, AboutDeviceActivity::class.java)
            intent.putExtra(
                "device_id", deviceId
            )
            context.startActivity(intent)
        }
    }
}
