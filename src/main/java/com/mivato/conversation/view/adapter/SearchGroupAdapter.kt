/*
 * Binds each group found by a search to a result row, showing the group name passed with the
 * stored keyword through FindUtil.findSearch in the main color. It hides the nickname line that
 * the shared layout also holds. A tap opens ChatActivity for the group's toId with the group flag
 * set to true.
 */
package com.mivato.conversation.view.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mivato.common.rcv.adapter.RcvSimpleAdapter
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.conversation.R
import com.mivato.conversation.bean.GroupBean
import com.mivato.conversation.view.activity.ChatActivity
import com.mivato.pub.util.FindUtil
import com.mivato.pub.util.GlideUtils

class SearchGroupAdapter(context: Context) :
    RcvSimpleAdapter<GroupBean>(context, R.layout.item_rcv_search_result) {
    /**
     * 查询关键字
     */
    private var mKeyWord = ""

    override fun bindViewHolder(holder: BaseViewHolder, itemData: GroupBean?, position: Int) {
        holder.findViewById<TextView>(R.id.tv_name)?.text = FindUtil.findSearch(
            ContextCompat.getColor(context, R.color.main_color),
            itemData?.name!!, mKeyWord
        )
        holder.findViewById<TextView>(R.id.tv_nick)?.visibility = View.GONE
        // Unlike the contact adapter, the group's fileDesc goes straight to the loader, along with
        // the default head drawable.
        GlideUtils.setRoundedCorner(holder.findViewById<View>(R.id.iv_face) as ImageView,
            R.drawable.chat_iv_default_head,itemData?.fileDesc)
        holder.view.setOnClickListener {
            if (itemData!=null) ChatActivity.start(context, itemData.toId, true)
        }
    }

    /**
     * 设置搜索关键字
     */
    fun setKeyword(keyWord: String) {
        // Affects only rows bound after this call.
        mKeyWord = keyWord
    }
}
