/*
 * Binds a group-chat base command row: the command name, the executor's nickname, and a head image
 * fetched asynchronously through the IM SDK user manager. The head ImageView is tagged with the
 * executor's device owner before the request, and each callback checks that tag, so a recycled
 * holder now bound to another row ignores a late answer. With no executor the tag is reset to
 * null, so pending callbacks for a non-null earlier owner no longer match and cannot overwrite the
 * default image.
 */
package com.mivato.conversation.view.adapter

import android.content.Context
import com.mivato.common.rcv.adapter.RcvBaseAdapter
import com.mivato.common.rcv.itemview.BaseItemView
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.conversation.R
import com.mivato.conversation.bean.CmdExtBean
import com.mivato.im.bean.bo.FileDesc
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.pub.util.MivatoUtil
import com.mivato.pub.util.glide.FileImgBean

/**
 * 群聊底部命令 基础命令列表项
 */
class RcvCmdAdapterGroupChatBaseCmdItemView(context: Context, rcvBaseAdapter: RcvBaseAdapter<Any>) :
    BaseItemView<CmdExtBean>(
        context,
        R.layout.item_rcv_cmd_group_chat_base_cmd,
        rcvBaseAdapter
    ) {
    /**
     * This shows the command name and its executor; with no executor, only the default head image
     * is set and the nickname view is cleared.
     */
    override fun bindViewHolder(holder: BaseViewHolder, itemData: CmdExtBean?, position: Int) {
        if (itemData == null) {
            return
        }
        holder.setTvText(R.id.tv_cmd_name, itemData.name)
        if (itemData.userBean == null) {
            //未设置命令执行人
            holder.setTvText(R.id.tv_nickname, "")
            holder.getImageView(R.id.iv_head_img)?.setTag(R.id.iv_head_img, null)
            MivatoUtil.loadHeadImg(R.drawable.ic_default_head_img, holder.getImageView(R.id.iv_head_img))
            return
        }
        holder.setTvText(R.id.tv_nickname, itemData.userBean.getDisplayName(true))
        val owner = itemData.userBean.deviceOwner
        // The owner is captured once, so both callbacks compare against this bind's value and not
        // whatever the bean holds later.
        holder.getImageView(R.id.iv_head_img)?.setTag(R.id.iv_head_img, owner)
        //实时获取执行人的用户信息以加载头像
        IMSdk.SINGLETON.userManager.getUser(
            itemData.userBean.deviceOwner,
            object : IMCallback<UserBean?> {
                override fun onSuccess(data: UserBean?) {
                    if (holder.getImageView(R.id.iv_head_img)?.getTag(R.id.iv_head_img) != owner) return
                    // A user with no file descriptor, or no user at all, falls back to the default
                    // head image.
                    val desc: FileDesc? = data?.fileDesc
                    if (desc == null) {
                        MivatoUtil.loadHeadImg(R.drawable.ic_default_head_img, holder.getImageView(R.id.iv_head_img))
                        return
                    }
                    // The URL comes from the navigator manager, and the descriptor's key and iv
                    // travel with it in FileImgBean for loading.
                    MivatoUtil.loadHeadImg(
                        FileImgBean(IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(desc), desc.key, desc.iv),
                        holder.getImageView(R.id.iv_head_img)
                    )
                }
                override fun onFailure(e: java.lang.Exception?) {
                    // Failure also shows the default head image, but only while the tag still
                    // matches this owner.
                    if (holder.getImageView(R.id.iv_head_img)?.getTag(R.id.iv_head_img) != owner) return
                    MivatoUtil.loadHeadImg(R.drawable.ic_default_head_img, holder.getImageView(R.id.iv_head_img))
                }
            })
    }
}
