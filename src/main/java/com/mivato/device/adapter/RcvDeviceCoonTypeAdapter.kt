/*
 * Binds NetWorkModelBean items through RcvBaseAdapter's row layout, showing each item's modelName
 * in the name text view. A null item passes null text.
 */
package com.mivato.device.adapter

import android.content.Context
import com.mivato.common.rcv.adapter.RcvBaseAdapter
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.device.R
import com.mivato.device.bean.NetWorkModelBean

class RcvDeviceCoonTypeAdapter(context: Context) :
    RcvBaseAdapter<NetWorkModelBean>(context, R.layout.item_rcv_device_coon_type) {
    override fun bindViewHolder(holder: BaseViewHolder, itemData: NetWorkModelBean?, position: Int) {
        holder.setTvText(R.id.tv_device_name, itemData?.modelName)
    }

}
