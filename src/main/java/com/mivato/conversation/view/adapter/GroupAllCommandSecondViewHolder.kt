package com.mivato.conversation.view.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivato.conversation.R

/**
 * Child row of the "all commands" list: the command's name and its common-use star.
 */
class GroupAllCommandSecondViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val name: TextView = itemView.findViewById(R.id.tv_command_name)
    val controller: TextView = itemView.findViewById(R.id.tv_command_control)
    val container: View = itemView
}
