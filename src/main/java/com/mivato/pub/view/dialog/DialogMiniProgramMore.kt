/*
 * Shows a bottom sheet for one mini program, with its icon, name and manufacturer, and three
 * actions: delete, re-enter and cancel. The app bean and device id come in through the argument
 * bundle built by newInstance, and lazy properties read them on first use. Delete shows a loading
 * dialog, sends an IMSdk request carrying the device id and app id, and dismisses this sheet at
 * once. The request callback later closes the loading dialog and either finishes the host activity
 * or shows a toast. Re-enter starts MiniProgramActivity again with the same data and finishes the
 * current activity.
 */
package com.mivato.pub.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.mivato.im.bean.bo.AppBean
import com.mivato.img.util.ImgLoadUtil
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.imsdk.enums.HeaderType
import com.mivato.pub.R
import com.mivato.pub.base.WTDialogFragment
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.activity.MiniProgramActivity
import com.brilerix.ticommon.timessage.TiResponse

import java.util.AbstractMap

class DialogMiniProgramMore : WTDialogFragment() {

    /**
     * Falls back to an empty AppBean when arguments or the entry are missing, so later reads never
     * meet a null bean.
     */
    private val appBean by lazy { arguments?.getParcelable<AppBean>(APP_BEAN) ?: AppBean() }
    /**
     * Reads 0 when no id was stored.
     */
    private val deviceId by lazy { arguments?.getLong(DEVICE_ID, 0L) ?: 0L }
    /**
     * Looked up once and cached; initView and setListener share this view.
     */
    private val llDelete by lazy { findViewByID<LinearLayout>(R.id.ll_delete) }

    companion object {
        private const val APP_BEAN = "appBean"
        private const val DEVICE_ID = "deviceId"

        /**
         * For example, newInstance(42L, bean) yields a sheet whose arguments hold bean under
         * APP_BEAN and 42 under DEVICE_ID.
         */
        fun newInstance(deviceId: Long, appBean: AppBean): DialogMiniProgramMore {
            val bundle = Bundle()
            bundle.putParcelable(APP_BEAN, appBean)
            bundle.putLong(DEVICE_ID, deviceId)
            val dialog = DialogMiniProgramMore()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun initLayoutId() = R.layout.dialog_mini_program_more

    override fun initView() {
        // Only the value 1 shows delete; 0 or any other value hides it.
        llDelete.visibility = if (appBean.isCanDelete == 1) View.VISIBLE else View.GONE
    }

    override fun setListener() {
        llDelete.setOnClickListener {
            val dialog = LoadingDialog.newInstance()
            // Shown on the host, since this sheet is dismissed before the answer comes.
            val host = activity
            dialog.show(parentFragmentManager)
            // Header/value pairs for the request: To carries the device id and At carries the app
            // id.
            val requestParamList = mutableListOf<AbstractMap.SimpleEntry<HeaderType, Any>>()
            requestParamList.add(AbstractMap.SimpleEntry(HeaderType.To, deviceId))
            requestParamList.add(AbstractMap.SimpleEntry(HeaderType.At, appBean.appId))
            // Both callback branches first dismiss the loading dialog that was shown above.
            IMSdk.SINGLETON.requestManager.sendRequest(
                1.toByte(),
                67,
                requestParamList,
                object :IMCallback<TiResponse>{
                    override fun onSuccess(data: TiResponse?) {
                        dialog.dismiss()
                        // After a successful removal the host activity is closed as well.
                        host?.finish()
                    }

                    override fun onFailure(e: Exception?) {
                        dialog.dismiss()
                        // This sheet is gone by now: the app's toast needs no fragment.
                        ToastUtil.show("移除失败")
                    }
                })
            // Runs right after the request is sent, before either callback can fire.
            dismiss()
        }
        findViewByID<View>(R.id.ll_reenter).setOnClickListener {
            // The new activity is started before the current one finishes, while the context is
            // still attached.
            MiniProgramActivity.start(context!!,deviceId,appBean)
            activity?.finish()
            dismiss()
        }
        findViewByID<View>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun initData() {
        // With no URL, iv_icon keeps whatever the layout gives it.
        if (appBean.smallIconUrl != null) {
            ImgLoadUtil.load(
                context!!,
                appBean.smallIconUrl,
                findViewByID(R.id.iv_icon)
            )
        }
        findViewByID<TextView>(R.id.tv_name).text = appBean.appName
        findViewByID<TextView>(R.id.tv_manufacture).text = appBean.appManufacturer
    }

    override fun customDialog(dialog: Dialog): Dialog {
        // Pins the sheet to the bottom edge at full width, with height following its content.
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return dialog
    }
}
