/*
 * Callback for a long press on a list item, with its holder, data and position.
 */
package com.mivato.common.rcv.listener

import com.mivato.common.rcv.viewholder.BaseViewHolder

/**
 * Recyclerview ItemLongClick监听器
 */
interface OnItemLongClickListener<T> {
    fun onLongClick(holder: BaseViewHolder,itemData: T,position: Int)
}
