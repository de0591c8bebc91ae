/*
 * Screen that shows device products in a three-column grid. initData asks the presenter for the
 * guide list. The success callback fills the adapter and switches between the grid and the empty
 * view, and the failure callback shows the empty view with a network error text. Tapping a product
 * stores its picture and name in DeviceHeadManager, then opens a DeviceCoonTypeDialog over the
 * product's modelList. The choice made there starts ConnGuideActivity with the product and that
 * choice.
 */
package com.mivato.device.view.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.mivato.common.rcv.listener.OnItemClickListener
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.device.adapter.RcvDeviceTypeAdapter
import com.mivato.device.bean.NetWorkGuideBean
import com.mivato.device.databinding.ActivitySelectDeviceTypeBinding
import com.mivato.device.util.DeviceHeadManager
import com.mivato.device.view.widget.DeviceCoonTypeDialog
import com.mivato.pub.base.WTActivity2
import o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.contract.ISelectDeviceTypeContract
import o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.presenter.SelectDeviceTypePresenter

/**
 * 选择设备类型：产品列表来自配网引导，选中产品后选择配网方式进入引导页
 */
class SelectDeviceTypeActivity :
    WTActivity2<ISelectDeviceTypeContract.IView, SelectDeviceTypePresenter, ActivitySelectDeviceTypeBinding>(),
    ISelectDeviceTypeContract.IView {

    companion object {
        /**
         * 回到产品列表：已在任务栈中时关闭其上的页面
         */
        fun start(context: Context) {
            val intent = Intent(context, SelectDeviceTypeActivity::class.java)
            // With CLEAR_TOP and SINGLE_TOP, an existing instance is brought forward and receives
            // the intent instead of being recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }
    }

    private val mAdapter by lazy { RcvDeviceTypeAdapter(this) }

    override fun initView() {
        viewBinding.titleBar.tvTitle.text = "添加设备"
        viewBinding.rcvDeviceType.layoutManager = GridLayoutManager(this, 3)
        viewBinding.rcvDeviceType.adapter = mAdapter
    }

    override fun setListener() {
        mAdapter.setOnItemClickListener(object : OnItemClickListener<NetWorkGuideBean> {
            override fun onClick(holder: BaseViewHolder, itemData: NetWorkGuideBean?, position: Int) {
                // A null item is ignored.
                val bean = itemData ?: return
                // The picture and name are kept as shared state in the singleton rather than
                // passed to ConnGuideActivity.
                DeviceHeadManager.SINGLETON.setDeviceHeadUrl(bean.productPic)
                DeviceHeadManager.SINGLETON.setmProductName(bean.productName)
                DeviceCoonTypeDialog.newInstance(bean.modelList)
                    .apply { onItemClickedListener { ConnGuideActivity.start(this@SelectDeviceTypeActivity, bean, it) } }
                    .show(supportFragmentManager)
            }
        })
    }

    override fun initData() {
        // When presenter is null nothing loads, and the screen stays as laid out.
        presenter?.getNetWorkGuide()
    }

    override fun getNetWorkGuideSuccess(guideList: ArrayList<NetWorkGuideBean>) {
        // An empty list shows the empty container and hides the grid. The adapter receives the
        // list either way.
        viewBinding.clEmptyContainer.visibility = if (guideList.isEmpty()) View.VISIBLE else View.GONE
        viewBinding.rcvDeviceType.visibility = if (guideList.isEmpty()) View.GONE else View.VISIBLE
        mAdapter.setDataList(guideList)
    }

    override fun getNetWorkGuideFailed(e: Exception) {
        // On failure the adapter keeps whatever it already held, and only the views and the empty
        // text change.
        viewBinding.clEmptyContainer.visibility = View.VISIBLE
        viewBinding.rcvDeviceType.visibility = View.GONE
        viewBinding.tvEmptyDesc.text = "网络异常，请稍后再试"
    }
}
