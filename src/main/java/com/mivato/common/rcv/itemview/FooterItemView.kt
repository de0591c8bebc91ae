/*
 * Item view for a footer row placed after all header rows and data items. On each call,
 * isForViewType scans the adapter's registered item views, counting headers and collecting footers
 * in array order. It matches when the position falls past the headers and data, and this footer is
 * the one at that offset into the footer list.
 */
package com.mivato.common.rcv.itemview

import android.content.Context

import androidx.annotation.LayoutRes

import com.mivato.common.rcv.adapter.RcvBaseAdapter
import com.mivato.common.rcv.adapter.RcvMultipleAdapter
import com.mivato.common.rcv.viewholder.BaseViewHolder

/**
 * 底部布局ItemView
 */
open class FooterItemView(context: Context, @LayoutRes layoutId: Int, rcvBaseAdapter: RcvBaseAdapter<Any>)
    : BaseItemView<Any>(context, layoutId, rcvBaseAdapter) {

    override fun isForViewType(item: Any?, position: Int): Boolean {

        /*获取所有的底部布局ItemView（注意集合是有序的）*/
        var footerItemViews = mutableListOf<FooterItemView>()

        var headerItemViewCount = 0

        for (i in 0 until (rcvBaseAdapter as RcvMultipleAdapter).itemViewSparseArray.size()) {
            if ((rcvBaseAdapter as RcvMultipleAdapter).itemViewSparseArray.valueAt(i) is FooterItemView) {
                footerItemViews.add((rcvBaseAdapter as RcvMultipleAdapter).itemViewSparseArray.valueAt(i) as FooterItemView)
            }

            if ((rcvBaseAdapter as RcvMultipleAdapter).itemViewSparseArray.valueAt(i) is HeaderItemView) {
                headerItemViewCount++
            }
        }
        /*当前位置的数据数量所在区间不显示底部布局*/
        if (position < rcvBaseAdapter.dataList!!.size + headerItemViewCount) {
            return false
        }
        return this == footerItemViews[position - (rcvBaseAdapter.dataList!!.size + headerItemViewCount)]
    }

    override fun bindViewHolder(holder: BaseViewHolder, itemData: Any?, position: Int) {

    }
}
