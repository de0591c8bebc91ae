/*
 * Bottom, full-screen dialog fragment that hosts a mini-program view for one device. newInstance
 * stores the device id and app bean in the arguments, and lazy properties read them back.
 * setListener wires the dismiss actions and the loading overlay, then hands the data to the view.
 * The view is destroyed in onDestroy.
 */
package com.mivato.device.view.activity

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import com.mivato.device.R
import com.mivato.im.bean.bo.AppBean
import com.mivato.pub.base.WTDialogFragment
import com.mivato.pub.view.widget.MiniProgramView
import com.mivato.pub.view.widget.ShadowLayout

/**
 *  @desc : 设备控制面板界面
 */
class DeviceControlPanelDialog : WTDialogFragment() {

    /**
     * Falls back to 0 when the fragment has no arguments.
     */
    private val deviceId by lazy { arguments?.getLong(DEVICE_ID) ?:0 }
    /**
     * Requires the bean to have been put in the arguments by newInstance. Otherwise the cast to
     * the non-null AppBean type fails on first access.
     */
    private val appBean by lazy { arguments?.getParcelable<AppBean>(APP_BEAN) as AppBean }
    /**
     * Each view is looked up on first use and is accessed through safe calls.
     */
    private val vDeviceControlPanelContainer by lazy { findViewByID<View>(R.id.v_device_control_panel_container) }
    private val flDeviceControlPanelBack by lazy { findViewByID<FrameLayout>(R.id.fl_device_control_panel_back) }
    private val wvDeviceControlPanelWebView by lazy { findViewByID<MiniProgramView>(R.id.wv_device_control_panel_web_view) }
    val slDeviceControlPanelLoading by lazy { findViewByID<ShadowLayout>(R.id.sl_device_control_panel_loading) }

    override fun initLayoutId() = R.layout.activity_device_control_panel

    override fun setListener() {
        vDeviceControlPanelContainer?.setOnClickListener { dismiss() }
        flDeviceControlPanelBack?.setOnClickListener { this.dismiss() }
        wvDeviceControlPanelWebView?.setOnStartLoadListener {
            // The overlay appears 200 ms after loading starts and hides 300 ms after it ends. If
            // loading starts at 0 and ends at 50, the show runs at 200 and the hide at 350, so the
            // overlay ends hidden.
            slDeviceControlPanelLoading?.postDelayed({
                slDeviceControlPanelLoading?.visibility = View.VISIBLE
            },200)
        }
        wvDeviceControlPanelWebView?.setOnProgressListener {

        }
        wvDeviceControlPanelWebView?.setOnEndListener {
            slDeviceControlPanelLoading?.postDelayed({
                slDeviceControlPanelLoading?.visibility = View.GONE
            },300)
        }
        // Runs after the listeners are registered, so the start and end callbacks of this load are
        // caught.
        wvDeviceControlPanelWebView?.setData(deviceId, appBean)
    }

    override fun initData() {

    }

    override fun initView() {
    }

    override fun customDialog(dialog: Dialog): Dialog {
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            // The window fills the screen, and the gravity and animation style set how the panel
            // enters.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setWindowAnimations(R.style.dialogWindowAnim)
        }
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view once the fragment itself is destroyed.
        wvDeviceControlPanelWebView?.destroy()
    }

    companion object {
        private const val DEVICE_ID = "deviceId"
        private const val APP_BEAN = "AppBean"

        /**
         * This is the way to create the dialog, because the lazy properties read their values from
         * these arguments.
         */
        fun newInstance(deviceId: Long, appBean: AppBean) =
            DeviceControlPanelDialog().apply{
                arguments = bundleOf(DEVICE_ID to deviceId, APP_BEAN to appBean)
            }
    }

}
