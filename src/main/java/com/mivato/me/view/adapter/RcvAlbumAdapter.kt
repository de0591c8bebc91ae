/*
 * Binds album rows, each showing its bucket name, its photo count and a cover taken from its first
 * child.
 */
package com.mivato.me.view.adapter

import android.content.Context
import com.mivato.common.rcv.adapter.RcvSimpleAdapter
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.img.util.ImgLoadUtil
import com.mivato.me.R
import com.mivato.me.bean.GraphicBean
import com.mivato.pub.view.widget.image.AlbumBean

class RcvAlbumAdapter(context: Context) :
    RcvSimpleAdapter<AlbumBean<GraphicBean>>(context, R.layout.item_rcv_album) {

    override fun bindViewHolder(holder: BaseViewHolder, itemData: AlbumBean<GraphicBean>?, position: Int) {
        if (itemData == null) return
        holder.setTvText(R.id.tv_name, itemData.bucketDisplayName)
        // The count is shown in parentheses, for example "(12)" for twelve children.
        holder.setTvText(R.id.tv_count, "(${itemData.childList.size})")

        // An empty album shows "(0)", and no cover load is started.
        if (itemData.childList.size > 0) {
            //加载的是相册的第一张照片
            ImgLoadUtil.load(
                context,
                itemData.childList[0].data!!,
                holder.getImageView(R.id.iv_cover)!!
            )
        }
    }


}
