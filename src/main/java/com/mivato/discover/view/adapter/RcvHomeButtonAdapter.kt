/*
 * Binds the home module buttons, showing the icon with a default placeholder and the module name.
 * Each item view is forced to a width supplied from outside.
 */
package com.mivato.discover.view.adapter

import android.content.Context

import com.mivato.common.rcv.adapter.RcvSimpleAdapter
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.discover.R
import com.mivato.discover.bean.ButtonModelInfo
import com.mivato.pub.util.GlideUtils

/**
 *  Des: 首页模块按钮适配器
 */
class RcvHomeButtonAdapter(context: Context) :
    RcvSimpleAdapter<ButtonModelInfo>(context, R.layout.item_rcv_home_button) {

    /**
     * Defaults to 0. It is only applied during binding, so items bound before setWidth keep their
     * old width until they bind again.
     */
    private var mWidth = 0
    fun setWidth(width: Int) {
        mWidth = width
    }

    override fun bindViewHolder(
        holder: BaseViewHolder,
        itemData: ButtonModelInfo?,
        position: Int
    ) {
        // The width is overwritten on every bind, so any width from the item layout is replaced.
        holder.view.layoutParams.width = mWidth
        GlideUtils.setImage(holder.getImageView(R.id.iv_item_home_button)!!, itemData?.modelIconUrl,
            R.drawable.discover_default_button)
        holder.setTvText(R.id.tv_item_home_button, itemData?.modelName)
    }
}
