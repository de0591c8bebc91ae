/*
 * Adds spacing around the outer edge of a RecyclerView's whole list, not between items, using four
 * distances fixed when the Builder builds it. getItemOffsets reads the layout manager. For a
 * linear list it gives every item both cross-axis distances, and gives the leading distance only
 * to the first item and the trailing distance only to the last. For a grid it adds top to the
 * first row, bottom to the last row, left to the first column and right to the last column. Any
 * other layout manager, or a missing adapter, gets no offsets.
 */
package com.mivato.common.rcv.decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The constructor is private, so instances come only from Builder.build().
 */
class SafeDistanceDecoration private constructor(builder: Builder) :
    RecyclerView.ItemDecoration() {

    private var left: Int = builder.left
    private var top: Int = builder.top
    private var right: Int = builder.right
    private var bottom: Int = builder.bottom

    class Builder {
        internal var left: Int = 0
        internal var top: Int = 0
        internal var right: Int = 0
        internal var bottom: Int = 0

        fun setLeft(left: Int): Builder {
            this.left = left
            return this
        }

        fun setTop(top: Int): Builder {
            this.top = top
            return this
        }


        fun setRight(right: Int): Builder {
            this.right = right
            return this
        }

        fun setBottom(bottom: Int): Builder {
            this.bottom = bottom
            return this
        }

        fun build(): SafeDistanceDecoration {
            return SafeDistanceDecoration(this)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition: Int = parent.getChildAdapterPosition(view)
        // With no adapter the item count is unknown, so no offsets are applied.
        val adapter = parent.adapter ?: return
        val layoutManager: RecyclerView.LayoutManager? = parent.layoutManager
        /*GridLayoutManager 继承自 LinearLayoutManager, 需要单独处理*/
        if (layoutManager is LinearLayoutManager && layoutManager !is GridLayoutManager) {
            /*竖向布局*/
            if ((layoutManager as LinearLayoutManager).orientation == RecyclerView.VERTICAL) {
                outRect.left = left
                outRect.right = right
                // Only the first item takes the top distance and only the last takes the bottom
                // one, so this decoration adds no gap between neighbouring items.
                if (itemPosition == 0) {
                    outRect.top = top
                }
                if (itemPosition == adapter.itemCount - 1) {
                    outRect.bottom = bottom
                }
            } else if ((layoutManager as LinearLayoutManager).orientation == RecyclerView.HORIZONTAL) {
                /*横向布局*/
                outRect.top = top
                outRect.bottom = bottom
                if (itemPosition == 0) {
                    outRect.left = left
                }
                if (itemPosition == adapter.itemCount - 1) {
                    outRect.right = right
                }
            }
        } else if (layoutManager is GridLayoutManager) {
            val spanCount = layoutManager.spanCount
            /*第一行*/
            if (itemPosition < spanCount) {
                outRect.top = top
            }
            /*最后一行*/
            if (itemPosition >= (adapter.itemCount - 1) / spanCount * spanCount) {
                outRect.bottom = bottom
            }
            // The column is the position modulo spanCount, which treats every item as one span
            // wide.
            val column: Int = itemPosition % spanCount
            /*第一列*/
            if (column == 0) {
                outRect.left = left
            }
            /*最后一列*/
            if (column == spanCount - 1) {
                outRect.right = right
            }
        }
    }
}
