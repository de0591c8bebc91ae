/*
 * Shows the pairing guide for one model of a product and sends the user to the Wi-Fi setup step
 * that matches that model's configuration mode. start passes a NetWorkGuideBean and the index of a
 * model in its modelList. Both are read lazily from the intent when initView or a listener first
 * touches them. initData requests fine-location permission: a grant goes on to LocationService,
 * while denial or cancel shows a dialog whose cancel closes the activity. Next stays disabled
 * until the confirm row is toggled on, then routes by the model's modelId.
 */
package com.mivato.device.view.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import com.mivato.device.R
import com.mivato.device.bean.NetWorkGuideBean
import com.mivato.device.contract.IConnGuideContract
import com.mivato.device.databinding.ActivityConnGuideBinding
import com.mivato.device.presenter.ConnGuidePresenter
import com.mivato.pub.WTApp
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.LocationService
import com.mivato.pub.util.Permissions
import com.mivato.pub.view.dialog.PermissionDialog
import com.mivato.pub.view.widget.TitleBar

class ConnGuideActivity :
    WTActivity2<IConnGuideContract.IView, ConnGuidePresenter, ActivityConnGuideBinding>(),
    IConnGuideContract.IView {
    private val netWorkGuideBean: NetWorkGuideBean
            by lazy {
                // Precondition: the intent must carry a NetWorkGuideBean under "data", because the
                // non-null cast throws on first access otherwise.
                intent?.getSerializableExtra("data") as NetWorkGuideBean
            }
    private val position by lazy {
        // start stored position as an Int extra, which is boxed as a Serializable Integer, so
        // getSerializableExtra reads it back; it must be a valid index into modelList.
        intent?.getSerializableExtra("position") as Int
    }

    companion object {
        fun start(context: Context, deviceType: NetWorkGuideBean, position: Int) {
            val intent = Intent(context, ConnGuideActivity::class.java)
            intent.putExtra("data", deviceType)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }
    }

    override fun initData() {
        requestPermission()
    }

    override fun initView() {
        // modelDesc needs at least two entries: index 0 fills the description and index 1 the
        // confirm line. For example, position 2 reads modelList[2].modelDesc[0] and [1].
        findViewById<TitleBar>(R.id.title_bar).tvTitle.text = "${netWorkGuideBean.productName}引导"
        GlideUtils.setImage(
            findViewById<ImageView>(R.id.iv_guide_img),
            netWorkGuideBean.modelList[position].modelpic
        )
        findViewById<TextView>(R.id.tv_guide_msg_desc).text =
            netWorkGuideBean.modelList[position].modelDesc[0]
        findViewById<TextView>(R.id.tv_guide_msg_confirm).text =
            netWorkGuideBean.modelList[position].modelDesc[1]
    }

    override fun setListener() {
        viewBinding.tvGuideDetail.setOnClickListener {
            ConnGuideDetailActivity.start(
                this,
                netWorkGuideBean
            )
        }
        viewBinding.llConfrim.setOnClickListener {
            // Each tap flips the selection and Next follows it, so two taps leave Next disabled
            // again.
            viewBinding.llConfrim.isSelected = !viewBinding.llConfrim.isSelected
            viewBinding.btnNext.isEnabled = viewBinding.llConfrim.isSelected
        }

        viewBinding.btnNext.setOnClickListener {
            // The third argument to SetWifiActivity.start chooses its mode: ap1-config uses the
            // default, ap2-config passes 1, ble-config 2 and webcam-config 3; any other id,
            // ble-connect included, starts nothing.
            when (netWorkGuideBean.modelList[position].modelId) {
                "ap1-config" -> SetWifiActivity.start(this, netWorkGuideBean)
                "ap2-config" -> SetWifiActivity.start(this, netWorkGuideBean, 1)
                "ble-connect" -> {
                }
                "ble-config" -> SetWifiActivity.start(
                    this,
                    netWorkGuideBean,
                    2
                )
                "webcam-config" -> SetWifiActivity.start(this, netWorkGuideBean, 3)
            }
        }
    }

    private fun requestPermission() {
        Permissions.init(this)
            .permissions(                //声明一个需要申请的权限
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            .onSuccess {
                // Only a grant leads on to the location-service check; refusal and cancel below
                // both end in the same dialog.
                requestService()
            }
            .onFailure { _, _ ->
                Log.i("TAG1", "onFailure: ")
                showCustomDialog()
            }  //处理失败
            .onCancel { _, _ ->
                showCustomDialog()
            }             //处理取消
            .request()

    }

    private fun requestService() {
        LocationService(this).checkRequestService()
    }

    private fun showCustomDialog() {
        // The message is the pub module's location-permission text formatted with the app name,
        // followed by a newline.
        val content = WTApp.getInstance().getString(
            com.mivato.pub.R.string.common_not_show_dialog_location_content,
            WTApp.getInstance().getString(com.mivato.pub.R.string.app_name)
        ) +
                "\n"
        PermissionDialog.newInstance(
            WTApp.getInstance().getString(com.mivato.pub.R.string.common_not_show_dialog_location_title),
            content
        )
            .onSetAndResultListener {
                Log.i("TAG1", "showCustomDialog: ")
            }
            .onCancelListener {
                Log.i("TAG1", "cancel: ")
                // Cancelling the dialog leaves the guide by finishing the activity, while the
                // set/result listener above only logs.
                finish()
            }
            .show(supportFragmentManager)
    }
}
