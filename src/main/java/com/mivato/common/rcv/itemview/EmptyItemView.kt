/*
 * Item view for the empty-list layout. isForViewType matches when the adapter's data list is null
 * or empty, the adapter is an RcvMultipleAdapter, and its skeleton item view count is zero or
 * less, which is exactly the case SkeletonItemView rejects. bindViewHolder binds nothing, so the
 * layout shows as inflated.
 */
package com.mivato.common.rcv.itemview

import android.content.Context

import androidx.annotation.LayoutRes

import com.mivato.common.rcv.adapter.RcvBaseAdapter
import com.mivato.common.rcv.adapter.RcvMultipleAdapter
import com.mivato.common.rcv.viewholder.BaseViewHolder

/**
 * 空数据的ItemView
 */
open class EmptyItemView(context: Context, @LayoutRes layoutId: Int, rcvBaseAdapter: RcvBaseAdapter<Any>)
    : BaseItemView<Any>(context, layoutId, rcvBaseAdapter) {


    override fun isForViewType(item: Any?, position: Int): Boolean {
        return (rcvBaseAdapter.dataList == null || rcvBaseAdapter.dataList!!.size == 0)
            && (rcvBaseAdapter is RcvMultipleAdapter)
            && (rcvBaseAdapter as RcvMultipleAdapter).getSkeletonItemViewCount() <= 0
    }

    override fun bindViewHolder(holder: BaseViewHolder, itemData: Any?, position: Int) {

    }
}
