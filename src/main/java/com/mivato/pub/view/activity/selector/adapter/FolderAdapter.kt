/*
 * Binds each album row to item_pick_picture_album: folder name, item count in parentheses, a cover
 * image loaded through GlideUtils from preview, and a check mark.
 */
package com.mivato.pub.view.activity.selector.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivato.pub.R
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.view.activity.selector.model.MyAlbumBean

/**
 * Description : 文件夹
 */
class FolderAdapter :
    BaseQuickAdapter<MyAlbumBean, BaseViewHolder>(R.layout.item_pick_picture_album) {

    override fun convert(holder: BaseViewHolder, item: MyAlbumBean) {
        holder.setText(R.id.tv_item_pick_picture_album_name, item.pathName)
        holder.setText(R.id.tv_item_pick_picture_album_count, "（${item.number}）")
        GlideUtils.setImage(
            holder.getView<ImageView>(R.id.iv_item_pick_picture_album_cover),
            item.preview
        )
        // The check mark is set on every bind, hidden unless isSelect is true, so a recycled row
        // does not keep a previous album's mark.
        holder.setGone(R.id.iv_item_pick_picture_album_check, !item.isSelect)
    }
}
