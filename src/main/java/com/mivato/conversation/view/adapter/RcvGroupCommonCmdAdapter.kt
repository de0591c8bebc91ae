/*
 * Binds rows of group scene commands, with the title always taken from the item name. Rows of the
 * scene-command type hide the device name and avatar. Other rows look up deviceId in the IMSdk
 * user manager and show that user's name and a rounded avatar through GlideUtils. Visibility is
 * set explicitly on every path, because recycled rows may still carry the state of an earlier
 * bind.
 */
package com.mivato.conversation.view.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mivato.common.rcv.adapter.RcvSimpleAdapter
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.conversation.R
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.conversation.bean.SceneCmdType
import com.mivato.imsdk.IMSdk
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.glide.FileImgBean

class RcvGroupCommonCmdAdapter(context: Context) :
    RcvSimpleAdapter<GrpSceneCmdExtend>(context, R.layout.item_rcv_command_task_normal_item) {

    override fun bindViewHolder(holder: BaseViewHolder, itemData: GrpSceneCmdExtend?, position: Int) {
        itemData ?: return
        // Any signType other than the scene-command code is handled as a device row.
        if (itemData.signType == SceneCmdType.SCENE_CMD.code) {
            holder.findViewById<TextView>(R.id.tv_command_task_item_device_name)?.visibility = View.GONE
            holder.findViewById<ImageView>(R.id.iv_command_task_item_device_src)?.visibility = View.GONE
        } else {
            // Made visible first, so a row hidden by an earlier bind shows again; the else branch
            // below hides it again.
            holder.findViewById<TextView>(R.id.tv_command_task_item_device_name)?.visibility = View.VISIBLE
            holder.findViewById<ImageView>(R.id.iv_command_task_item_device_src)?.visibility = View.VISIBLE
            val user = IMSdk.SINGLETON.getUserManager().getUser(itemData.deviceId)
            // The name and avatar are set only when the user manager knows deviceId; otherwise they are hidden.
            if (null != user) {
                holder.findViewById<TextView>(R.id.tv_command_task_item_device_name)?.text = user.userName
                // The URL is built from the user's fileDesc; FileImgBean also carries that
                // descriptor's key and iv, which are null when fileDesc is null, and
                // ic_default_head_img is the fallback drawable.
                IMSdk.SINGLETON.getNavigatorManager().getHeadImgUrl(user.fileDesc).let {
                    val fileImgBean = FileImgBean(it, user.fileDesc?.key, user.fileDesc?.iv)
                    GlideUtils.setRoundedCorner(
                        holder.findViewById<ImageView>(R.id.iv_command_task_item_device_src)!!,
                        R.drawable.ic_default_head_img,
                        fileImgBean
                    )
                }
            } else {
                holder.findViewById<TextView>(R.id.tv_command_task_item_device_name)?.visibility = View.GONE
                holder.findViewById<ImageView>(R.id.iv_command_task_item_device_src)?.visibility = View.GONE
            }
        }
        // The title is set on both branches, outside the type check.
        holder.findViewById<TextView>(R.id.tv_command_task_item_title)?.text = itemData.name
    }
}
