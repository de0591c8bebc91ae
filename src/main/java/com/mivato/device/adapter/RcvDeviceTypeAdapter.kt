/*
 * Renders NetWorkGuideBean items as rows with a product picture and name. The picture loads
 * through GlideUtils, and RcvBaseAdapter handles inflation and list handling.
 */
package com.mivato.device.adapter

import android.content.Context
import com.mivato.common.rcv.adapter.RcvBaseAdapter
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.device.R
import com.mivato.device.bean.NetWorkGuideBean
import com.mivato.pub.util.GlideUtils

class RcvDeviceTypeAdapter(context: Context) :
    RcvBaseAdapter<NetWorkGuideBean>(context, R.layout.item_rcv_device_type) {
    override fun bindViewHolder(
        holder: BaseViewHolder,
        itemData: NetWorkGuideBean?,
        position: Int
    ) {
        val imageView = holder.getImageView(R.id.iv_device_image)
        // The item layout must contain the image view, because !! throws if getImageView returns
        // null. A null item only yields a null picture URL.
        GlideUtils.setImage(imageView!!, itemData?.productPic)
        holder.setTvText(R.id.tv_device_name, itemData?.productName)
    }
}
