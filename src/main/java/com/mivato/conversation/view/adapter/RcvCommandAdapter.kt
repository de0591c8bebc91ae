/*
 * Binds each command list row to a PersonSceneCmdExtend: the name text, plus an image shown only
 * when runTimes is non-zero.
 */
package com.mivato.conversation.view.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mivato.common.rcv.adapter.RcvSimpleAdapter
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.conversation.R
import com.mivato.conversation.bean.PersonSceneCmdExtend

class RcvCommandAdapter(context: Context) : RcvSimpleAdapter<PersonSceneCmdExtend>(
    context, R.layout.item_rcv_command_list_item
) {
    override fun bindViewHolder(
        holder: BaseViewHolder,
        itemData: PersonSceneCmdExtend?,
        position: Int
    ) {
        if (itemData == null) return
        holder.findViewById<TextView>(R.id.tv_command_list_item)?.text = itemData.name
        itemData.let {
        // Both branches set visibility, so a recycled row does not keep the icon from its previous
        // item; runTimes 0 gives GONE and 2 gives VISIBLE.
        if (it.runTimes != 0) {
            holder.findViewById<ImageView>(R.id.iv_image_desc_couple)?.visibility = View.VISIBLE

        } else {
            holder.findViewById<ImageView>(R.id.iv_image_desc_couple)?.visibility = View.GONE
        }
        }

    }

}
