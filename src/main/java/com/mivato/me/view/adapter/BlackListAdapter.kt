/*
 * Binds UserBean rows into item_black_list, showing each user's display name and a rounded avatar.
 */
package com.mivato.me.view.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.me.R
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.glide.FileImgBean

class BlackListAdapter : BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.item_black_list) {

    override fun convert(holder: BaseViewHolder, item: UserBean) {
        holder.setText(R.id.tv_black_name, item.displayName)
        // With a file description, the image URL comes from the IM navigator, and the key and iv
        // are passed along with it. Without one, null is passed beside the default head drawable,
        // so no remote image is requested.
        if (item.getFileDesc() != null) {
            val fileImgBean = FileImgBean(
                IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(item.fileDesc),
                item.fileDesc?.key,
                item.fileDesc?.iv
            )
            GlideUtils.setRoundedCorner(
                holder.getView<ImageView>(R.id.iv_black_img),
                R.drawable.ic_default_head_img,
                fileImgBean
            )
        } else {
            GlideUtils.setRoundedCorner(
                holder.getView<ImageView>(R.id.iv_black_img),
                R.drawable.ic_default_head_img,
                null
            )
        }
    }
}
