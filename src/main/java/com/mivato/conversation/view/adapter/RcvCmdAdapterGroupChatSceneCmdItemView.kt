/*
 * Renders one group-chat scene row in RcvCmdAdapter's list with its own group scene layout,
 * filling only the scene name from a GrpSceneBean.
 */
package com.mivato.conversation.view.adapter

import android.content.Context
import com.mivato.common.rcv.adapter.RcvBaseAdapter
import com.mivato.common.rcv.itemview.BaseItemView
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.conversation.R
import com.mivato.conversationext.bean.GrpSceneBean

/**
 * @desc : 群聊底部命令菜单中 展示的场景列表项
 */
class RcvCmdAdapterGroupChatSceneCmdItemView(context: Context, rcvBaseAdapter: RcvBaseAdapter<Any>) :
    BaseItemView<GrpSceneBean>(context, R.layout.item_rcv_cmd_group_chat_scene_cmd, rcvBaseAdapter) {
    override fun bindViewHolder(
        holder: BaseViewHolder,
        itemData: GrpSceneBean?,
        position: Int
    ) {
        // A null item passes a null name rather than returning early.
        holder.setTvText(R.id.tv_cmd_name,itemData?.name)
    }

}
