/*
 * Binds each album row of a RecyclerView list: the bucket's display name, the child count in
 * parentheses, and the first child's data loaded as the cover through ImgLoadUtil.
 */
package com.mivato.conversation.view.adapter

import android.content.Context
import com.mivato.common.rcv.adapter.RcvSimpleAdapter
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.conversation.R
import com.mivato.conversation.bean.GraphicBean
import com.mivato.img.util.ImgLoadUtil
import com.mivato.pub.view.widget.image.AlbumBean

class RcvAlbumAdapter(context: Context) : RcvSimpleAdapter<AlbumBean<GraphicBean>>(context, R.layout.item_rcv_album){

    override fun bindViewHolder(holder: BaseViewHolder, itemData: AlbumBean<GraphicBean>?, position: Int) {
        if (itemData == null)return
        holder.setTvText(R.id.tv_name,itemData.bucketDisplayName)
        // Three children, for example, give the text "(3)".
        holder.setTvText(R.id.tv_count,"("+itemData.childList.size+")")
        if (itemData.childList.size>0){
            // Only the first child supplies the cover, and its data must be non-null here.
            val  data = itemData.childList[0].data!!
            val ivCover = holder.getImageView(R.id.iv_cover)!!
            ImgLoadUtil.load(context,data,ivCover)
        }
    }
}
