package com.mivato.conversation.view.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import com.mivato.common.rcv.adapter.RcvMultipleAdapter
import com.mivato.common.rcv.itemview.EmptyItemView
import com.mivato.common.rcv.itemview.FooterItemView
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.conversation.R

/**
 * This is a multi-type command list: an empty state, then base-command and scene rows for single
 * and group chat, then a footer used as a separator.
 */
class RcvCmdAdapter(context: Context) : RcvMultipleAdapter(context){
    init {
        // The empty-state row keeps the parent binding, and its set-common-command text opens the
        // command screen as the chat input's settings icon does.
        addItemView(object :EmptyItemView(context,R.layout.item_rcv_cmd_empty,this){
            override fun bindViewHolder(holder: BaseViewHolder, itemData: Any?, position: Int) {
                super.bindViewHolder(holder, itemData, position)
                holder.setOnClickListener(R.id.tv_click_2_set_common_cmd){
                    (context as Activity).findViewById<View>(R.id.iv_cmd_setting).callOnClick()
                }
            }
        })
        //单聊底部基础命令展示
        addItemView(RcvCmdAdapterChatBaseCmdItemView(context,this))
        //群聊底部基础命令展示
        addItemView(RcvCmdAdapterGroupChatBaseCmdItemView(context,this))
        //单聊命令中的场景展示
        addItemView(RcvCmdAdapterChatSceneCmdItemView(context,this))
        //群聊命令中的场景展示
        addItemView(RcvCmdAdapterGroupChatSceneCmdItemView(context,this))
        //隔离View
        addItemView(object : FooterItemView(context,R.layout.item_rcv_cmd_footer,this){

        })
    }

    // The empty row is its set-common-command text itself: the item click listener, which serves
    // the commands, would replace that text's listener.
    override fun bindItemClick(holder: BaseViewHolder, itemData: Any?) {
        if (itemData != null) super.bindItemClick(holder, itemData)
    }

}
