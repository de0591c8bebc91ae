package com.mivato.conversation.view.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivato.conversation.R

/**
 * Group row of the "all commands" list: the device's (or the scenes') head and name.
 */
class GroupAllCommandFirstViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val name: TextView? = itemView.findViewById(R.id.tv_command_name)
    val head: ImageView? = itemView.findViewById(R.id.iv_command_head)
}
