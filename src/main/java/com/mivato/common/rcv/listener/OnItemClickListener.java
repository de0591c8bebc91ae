/*
 * Reports a clicked list item with its view holder, its data and its position.
 */
package com.mivato.common.rcv.listener;

import com.mivato.common.rcv.viewholder.BaseViewHolder;

/**
 * Recyclerview ItemClick监听器
 */
public interface OnItemClickListener<T> {
    void onClick(BaseViewHolder holder, T itemData, int position);
}
