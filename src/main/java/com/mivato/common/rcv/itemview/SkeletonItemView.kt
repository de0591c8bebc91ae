/*
 * Item view shown as a loading placeholder while the list has no data. It matches under the same
 * conditions as EmptyItemView, except that the adapter must report at least one skeleton item
 * view. On binding it paints the inflated layout gray.
 */
package com.mivato.common.rcv.itemview

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import com.mivato.common.rcv.adapter.RcvBaseAdapter
import com.mivato.common.rcv.adapter.RcvMultipleAdapter
import com.mivato.common.rcv.viewholder.BaseViewHolder

/**
 * 骨架屏 设计样式
 */
open class SkeletonItemView(context: Context, @LayoutRes layoutId: Int, rcvBaseAdapter: RcvBaseAdapter<Any>)
    : BaseItemView<Any>(context, layoutId, rcvBaseAdapter) {


    override fun isForViewType(item: Any?, position: Int): Boolean {
        return (rcvBaseAdapter.dataList == null || rcvBaseAdapter.dataList!!.size == 0)
            && (rcvBaseAdapter is RcvMultipleAdapter)
            && (rcvBaseAdapter as RcvMultipleAdapter).getSkeletonItemViewCount() > 0
    }

    override fun bindViewHolder(holder: BaseViewHolder, itemData: Any?, position: Int) {
        setSkeleton(holder.itemView)
    }

    /**
     * Recurses through ViewGroups and sets a gray background on leaf views only, so the containers
     * keep their own backgrounds.
     */
    fun setSkeleton(view: View) {
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                setSkeleton(view.getChildAt(i))
            }
        } else {
            view.setBackgroundColor(Color.GRAY)
        }
    }
}
