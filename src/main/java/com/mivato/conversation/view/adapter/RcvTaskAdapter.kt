/*
 * Adapter over `RcvSimpleAdapter` that shows a list of `CmdBean` names in
 * `item_rcv_task_list_item` and reports row clicks to `IItemClickListener`. When `oldItemId`
 * matches an item's id, that row shows the selection icon.
 */
package com.mivato.conversation.view.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.mivato.common.rcv.adapter.RcvSimpleAdapter
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.conversation.R
import com.mivato.deviceext.bean.CmdBean
import com.mivato.pub.ext.clickWithTrigger

class RcvTaskAdapter(
    context: Context, var listener: IItemClickListener,
    val oldItemId: Long = -1L
) : RcvSimpleAdapter<CmdBean?>(
    context,
    R.layout.item_rcv_task_list_item
) {
    interface IItemClickListener {
        fun itemOnClick(view: View, position: Int)
    }

    override fun bindViewHolder(holder: BaseViewHolder, itemData: CmdBean?, position: Int) {
        if (itemData == null) return
        // -1 is the default and means nothing is preselected; each bind sets INVISIBLE otherwise,
        // so recycled rows do not keep an old check mark.
        holder.findViewById<ImageView>(R.id.iv_task_select_src)?.visibility =
            if (oldItemId != -1L && itemData.id == oldItemId) View.VISIBLE else View.INVISIBLE
        holder.findViewById<TextView>(R.id.tv_item_task_list_name)?.text = itemData.name
        // The `position` passed to the listener is the one captured when this row was bound.
        holder.itemView.clickWithTrigger {
            listener.itemOnClick(it!!, position)
        }
    }
}
