/*
 * Item view for a header row at the start of the list. isForViewType collects every HeaderItemView
 * registered in the adapter's itemViewSparseArray, in that array's index order. It matches
 * position p only if this view is the p-th of them. The adapter must be an RcvMultipleAdapter, or
 * the cast throws.
 */
package com.mivato.common.rcv.itemview

import android.content.Context

import androidx.annotation.LayoutRes

import com.mivato.common.rcv.adapter.RcvBaseAdapter
import com.mivato.common.rcv.adapter.RcvMultipleAdapter
import com.mivato.common.rcv.viewholder.BaseViewHolder

/**
 * 头部布局ItemView
 */
open class HeaderItemView(context: Context, @LayoutRes layoutId: Int, rcvBaseAdapter: RcvBaseAdapter<Any>)
    : BaseItemView<Any>(context, layoutId, rcvBaseAdapter) {

    override fun isForViewType(item: Any?, position: Int): Boolean {

        /*获取所有的头部布局ItemView（注意集合是有序的）*/
        var headerItemViews = mutableListOf<HeaderItemView>()

        for (i in 0 until (rcvBaseAdapter as RcvMultipleAdapter).itemViewSparseArray.size()) {
            if ((rcvBaseAdapter as RcvMultipleAdapter).itemViewSparseArray.valueAt(i) is HeaderItemView) {
                headerItemViews.add((rcvBaseAdapter as RcvMultipleAdapter).itemViewSparseArray.valueAt(i) as HeaderItemView)
            }
        }

        /*当前位置 position 大于 头部布局ItemView */
        if (position >= headerItemViews.size) {
            return false
        }
        return this == headerItemViews[position]
    }

    override fun bindViewHolder(holder: BaseViewHolder, itemData: Any?, position: Int) {

    }
}
