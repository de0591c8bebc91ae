/*
 * Renders one single-chat scene row in RcvCmdAdapter's list with the same layout as
 * RcvCmdAdapterChatBaseCmdItemView, so scenes and base commands differ only in bean type.
 */
package com.mivato.conversation.view.adapter

import android.content.Context
import com.mivato.common.rcv.adapter.RcvBaseAdapter
import com.mivato.common.rcv.itemview.BaseItemView
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.conversation.R
import com.mivato.conversationext.bean.PersonSceneBean

/**
 * @desc : 单聊命令中的场景项展示
 */
class RcvCmdAdapterChatSceneCmdItemView(context: Context, rcvBaseAdapter: RcvBaseAdapter<Any>) :
    BaseItemView<PersonSceneBean>(
        context,
        R.layout.item_rcv_cmd_base_cmd,
        rcvBaseAdapter
    ) {
    override fun bindViewHolder(holder: BaseViewHolder, itemData: PersonSceneBean?, position: Int) {
        // As in the base command row, a null item still reaches setTvText with a null name.
        holder.setTvText(R.id.tv_cmd_name, itemData?.name)
    }

}
