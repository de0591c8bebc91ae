/*
 * Renders one single-chat base command row inside RcvCmdAdapter's multi-type list, filling only
 * the command name text from a CmdBean.
 */
package com.mivato.conversation.view.adapter

import android.content.Context
import com.mivato.common.rcv.adapter.RcvBaseAdapter
import com.mivato.common.rcv.itemview.BaseItemView
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.conversation.R
import com.mivato.deviceext.bean.CmdBean

/**
 * @desc : 单聊模式底部基础命令列表项
 */
class RcvCmdAdapterChatBaseCmdItemView(context: Context, rcvBaseAdapter: RcvBaseAdapter<Any>) : BaseItemView<CmdBean>(
    context,
    R.layout.item_rcv_cmd_base_cmd,
    rcvBaseAdapter
) {
    override fun bindViewHolder(holder: BaseViewHolder, itemData: CmdBean?, position: Int) {
        // A null item is not skipped; its null name goes straight to setTvText.
        holder.setTvText(R.id.tv_cmd_name, itemData?.name)
    }
}
