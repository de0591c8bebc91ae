/*
 * Draws one-colour dividers between the items of a LinearLayoutManager list: horizontal lines in a
 * vertical list and vertical lines in a horizontal one. The Builder collects thickness, colour,
 * margins, the first- and last-item flags and the offset switch, and build() copies them in.
 * getItemOffsets reserves width pixels after every item except the last, plus before the first or
 * after the last when the flags ask for it. onDrawOver walks the visible children, reruns
 * getItemOffsets into a shared rect, and paints a band of that width at the outer edge of each
 * reserved side.
 */
package com.mivato.common.rcv.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LinearDividerDecoration(builder: Builder) : RecyclerView.ItemDecoration() {
    /**
     * Thickness of each divider and the size of the space reserved for it, in pixels.
     */
    private var width = 1
    private var marginLeft = 0
    private var marginTop = 0
    private var marginRight = 0
    private var marginBottom = 0
    private var firstItemTop = false
    private var lastItemBottom  = false//默认不画尾部
    /**
     * Scratch rect that the draw methods refill for each child through getItemOffsets.
     */
    private val outRect = Rect()

    private val paint: Paint
    private var offset = true

    class Builder {
        internal var width = 1
        internal var color = 0

        internal var marginLeft = 0
        internal var marginTop = 0
        internal var marginRight = 0
        internal var marginBottom = 0

        internal var firstItemTop = false
        internal var lastItemBottom  = false//默认不画尾部
        /**
         * Offsets are on by default here.
         */
        internal var offset = true

        fun setWidth(width: Int): Builder {
            this.width = width
            return this
        }

        fun setColor(color: Int): Builder {
            this.color = color
            return this
        }

        fun setMarginLeft(marginLeft: Int): Builder {
            this.marginLeft = marginLeft
            return this
        }

        fun setMarginTop(marginTop: Int): Builder {
            this.marginTop = marginTop
            return this
        }

        fun setMarginRight(marginRight: Int): Builder {
            this.marginRight = marginRight
            return this
        }

        fun setMarginBottom(marginBottom: Int): Builder {
            this.marginBottom = marginBottom
            return this
        }

        fun setFirstItemTop(firstItemTop: Boolean): Builder {
            this.firstItemTop = firstItemTop
            return this
        }

        fun setLastItemBottom(lastItemBottom: Boolean): Builder {
            this.lastItemBottom = lastItemBottom
            return this
        }

        fun setOffset(offset: Boolean): Builder {
            this.offset = offset
            return this
        }

        fun build(): LinearDividerDecoration {
            return LinearDividerDecoration(this)
        }
    }

    init {
        width = builder.width
        marginLeft = builder.marginLeft
        marginTop = builder.marginTop
        marginRight = builder.marginRight
        marginBottom = builder.marginBottom
        firstItemTop = builder.firstItemTop
        lastItemBottom = builder.lastItemBottom
        offset = builder.offset

        paint = Paint()
        paint.isAntiAlias = true
        paint.color = builder.color
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // With offset off this returns without writing, which also leaves the shared rect
        // untouched for drawing.
        if (!offset) return

        if (parent.layoutManager !is LinearLayoutManager) return
        // Without an adapter there is no item count, so nothing is reserved.
        val layoutManager = parent.adapter ?: return
        val position = parent.getChildAdapterPosition(view)
        val itemCount = layoutManager.itemCount
        val orientation = (parent.layoutManager as LinearLayoutManager).orientation
        //vertical:上下左右间距，horizontal
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The leading divider exists only for position 0, and only when firstItemTop is set.
            if (position == 0 && firstItemTop) {
                outRect.top = width
            }
            // Every item but the last gets a trailing divider, and the last gets one only when
            // lastItemBottom is set. With 5 items, positions 0 to 3 always get one and position 4
            // depends on the flag.
            if (position < itemCount - 1
                || position == itemCount - 1 && lastItemBottom
            ) {
                outRect.bottom = width
            }
        } else {
            // Horizontal lists follow the same rules, with left and right in place of top and
            // bottom.
            if (position == 0 && firstItemTop) {
                outRect.left = width
            }
            if (position < itemCount - 1
                || position == itemCount - 1 && lastItemBottom
            ) {
                outRect.right = width
            }
        }
    }

    /**
     * Draws regardless of the offset flag. With offsets off the shared rect stays at zero, so each
     * line is painted inside the child along its own edge.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager ?: return
        if (layoutManager is LinearLayoutManager) {
            val orientation = (parent.layoutManager as LinearLayoutManager).orientation
            if (orientation == LinearLayoutManager.VERTICAL) {
                drawVertical(c, parent, state)
            } else {
                drawHorizontal(c, parent, state)
            }
        }
    }

    /**
     * Margins shorten each line at the left and right; its vertical place comes from the child's
     * offsets.
     */
    private fun drawVertical(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        val layoutManager = parent.adapter ?: return
        val itemCount = layoutManager.itemCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // 取得该子项的偏移区
            getItemOffsets(outRect, child, parent, state)
            // getItemOffsets has just set outRect.top for this child, so the line starts at the
            // top of the reserved space.
            if (position == 0 && firstItemTop) {
                //top
                canvas.drawRect(
                    (child.left + marginLeft).toFloat(),
                    (child.top - outRect.top).toFloat(),
                    (child.right - marginRight).toFloat(),
                    (child.top - outRect.top + width).toFloat(),
                    paint
                )
            }
            // The bottom line sits in the last width pixels of the bottom offset and ends at its
            // outer edge.
            if (position < itemCount - 1
                || position == itemCount - 1 && lastItemBottom
            ) {
                //bottom
                canvas.drawRect(
                    (child.left + marginLeft).toFloat(),
                    (child.bottom + outRect.bottom - width).toFloat(),
                    (child.right - marginRight).toFloat(),
                    (child.bottom + outRect.bottom).toFloat(),
                    paint
                )
            }
        }
    }

    /**
     * Mirrors drawVertical: margins shorten each line at the top and bottom, and the lines sit in
     * the left and right offsets.
     */
    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        val layoutManager = parent.adapter ?: return
        val itemCount = layoutManager.itemCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // 取得该子项的偏移区
            getItemOffsets(outRect, child, parent, state)
            // Leading line of the first item, starting at the left edge of its offset.
            if (position == 0 && firstItemTop) {
                //left
                canvas.drawRect(
                    (child.left - outRect.left).toFloat(),
                    (child.top + marginTop).toFloat(),
                    (child.left - outRect.left + width).toFloat(),
                    (child.bottom - marginBottom).toFloat(),
                    paint
                )
            }
            if (position < itemCount - 1
                || position == itemCount - 1 && lastItemBottom
            ) {           //right
                // The trailing line fills the last width pixels of the right offset.
                canvas.drawRect(
                    (child.right + outRect.right - width).toFloat(),
                    (child.top + marginTop).toFloat(),
                    (child.right + outRect.right).toFloat(),
                    (child.bottom - marginBottom).toFloat(),
                    paint
                )
            }
        }
    }
}
