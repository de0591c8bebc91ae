/*
 * Binds hot device grid cells with the machine image and name. Click handling is not set here;
 * HotDeviceActivity supplies it through onItemClickListener.
 */
package com.mivato.discover.view.adapter

import android.content.Context

import com.mivato.common.rcv.adapter.RcvSimpleAdapter
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.discover.R
import com.mivato.discover.bean.JeeDevice
import com.mivato.pub.util.GlideUtils

/**
 *  Des: 热门设备列表适配器
 */
class RcvHotDeviceAdapter(context: Context) :
    RcvSimpleAdapter<JeeDevice>(context, R.layout.item_rcv_hot_device) {

    override fun bindViewHolder(
        holder: BaseViewHolder,
        itemData: JeeDevice?,
        position: Int
    ) {
        // No placeholder drawable is passed here, unlike the article adapters.
        GlideUtils.setImage(holder.getImageView(R.id.item_device_icon)!!, itemData?.machineImgUrl)
        holder.setTvText(R.id.item_device_name, itemData?.machineName)
    }
}
