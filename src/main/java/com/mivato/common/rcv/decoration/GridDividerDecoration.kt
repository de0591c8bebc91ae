/*
 * Spaces and paints the gutters of a vertically scrolling GridLayoutManager grid in one colour. It
 * uses separate widths for the gap between columns, the outer left and right edges, the gap
 * between rows, and the outer top and bottom edges. The Builder collects these widths, the colour
 * and the offset switch, and build() copies them into the decoration. getItemOffsets gives each
 * cell left and right offsets from a per-column table, plus top and bottom offsets by row.
 * onDrawOver reruns that logic for each visible child through a shared rect and fills the offset
 * areas with the paint; horizontal grids and other layout managers get neither offsets nor
 * drawing.
 */
package com.mivato.common.rcv.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.ceil

/**
 * Built only through Builder, since the constructor is private.
 */
class GridDividerDecoration private constructor(builder: Builder) : RecyclerView.ItemDecoration() {
    /**
     * Gap between two adjacent columns; the two outer side edges use firstColumnLeftWidth and
     * lastColumnRightWidth instead.
     */
    private var columnWidth: Int = 0
    private var firstColumnLeftWidth: Int = 0
    private var lastColumnRightWidth: Int = 0
    /**
     * Gap between two rows; the first row's top and the last row's bottom use their own widths.
     */
    private var rowWidth: Int = 0
    private var firstRowTopWidth: Int = 0
    private var lastRowBottomWidth: Int = 0
    /**
     * drawVertical refills this rect with each child's offsets via getItemOffsets, so no Rect is
     * allocated per child per frame.
     */
    private val outRect = Rect()// 获取单元项所附加的偏移区矩形尺寸

    private var paint: Paint
    /**
     * Placeholder value; init replaces it with the Builder's flag.
     */
    private var offset = true

    class Builder {
        internal var columnWidth = 0
        internal var firstColumnLeftWidth = 0
        internal var lastColumnRightWidth = 0
        internal var rowWidth = 0
        internal var firstRowTopWidth = 0
        internal var lastRowBottomWidth = 0
        internal var color = 0
        /**
         * Offsets are off unless setOffset(true) is called, so by default no space is reserved
         * around cells and no gutters are painted.
         */
        internal var offset = false

        /**
         * Also resets both outer column edges to the same width, so call setFirstColumnLeftWidth
         * or setLastColumnRightWidth after this one, or their values are overwritten.
         */
        fun setColumnWidth(columnWidth: Int): Builder {
            this.columnWidth = columnWidth
            this.firstColumnLeftWidth = columnWidth
            this.lastColumnRightWidth = columnWidth
            return this
        }

        fun setFirstColumnLeftWidth(firstColumnLeftWidth: Int): Builder {
            this.firstColumnLeftWidth = firstColumnLeftWidth
            return this
        }

        fun setLastColumnRightWidth(lastColumnRightWidth: Int): Builder {
            this.lastColumnRightWidth = lastColumnRightWidth
            return this
        }

        /**
         * Likewise resets the first-row top and last-row bottom, so the edge setters must be
         * called after it.
         */
        fun setRowWidth(rowWidth: Int): Builder {
            this.rowWidth = rowWidth
            this.firstRowTopWidth = rowWidth
            this.lastRowBottomWidth = rowWidth
            return this
        }

        fun setFirstRowTopWidth(firstRowTopWidth: Int): Builder {
            this.firstRowTopWidth = firstRowTopWidth
            return this
        }

        fun setLastRowBottomWidth(lastRowBottomWidth: Int): Builder {
            this.lastRowBottomWidth = lastRowBottomWidth
            return this
        }

        fun setColor(color: Int): Builder {
            this.color = color
            return this
        }

        fun setOffset(offset: Boolean): Builder {
            this.offset = offset
            return this
        }

        fun build(): GridDividerDecoration {
            return GridDividerDecoration(this)
        }
    }

    init {
        //间距
        this.columnWidth = builder.columnWidth
        this.firstColumnLeftWidth = builder.firstColumnLeftWidth
        this.lastColumnRightWidth = builder.lastColumnRightWidth
        this.rowWidth = builder.rowWidth
        this.firstRowTopWidth = builder.firstRowTopWidth
        this.lastRowBottomWidth = builder.lastRowBottomWidth
        this.offset = builder.offset

        paint = Paint()
        paint.isAntiAlias = true
        paint.color = builder.color
    }

    /*
    *    获取item偏移动量
    */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (!offset) return
        if (parent.layoutManager !is GridLayoutManager) return
        val adapter = parent.adapter ?: return
        val position = parent.getChildAdapterPosition(view)
        // Views being removed or not yet bound have no adapter position, so they get no offsets.
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = (parent.layoutManager as GridLayoutManager).spanCount
        val gridLayoutManager = parent.layoutManager as GridLayoutManager
        // Only vertical scrolling is handled; a horizontal grid keeps zero offsets.
        if (gridLayoutManager.orientation == GridLayoutManager.VERTICAL) {
            // 竖直滚动
            val widthSpace = parent.measuredWidth / spanCount
            // Width left for content once both outer edges and the spanCount - 1 inner gaps are
            // taken out; (spanCount + 1) - 2 is that gap count.
            val widthOriginal =
                parent.measuredWidth - (firstColumnLeftWidth + lastColumnRightWidth + columnWidth * ((spanCount + 1) - 2))
            // Content width every cell must end up with, so that all columns match in size.
            val itemWidth = widthOriginal / spanCount
            val widthRateList: MutableList<Map<String, Int>> = ArrayList()
            var rightWidth = 0
            var leftWidth: Int
            // Each column's left plus right equals widthSpace - itemWidth, which keeps content
            // widths equal, while a column's left is columnWidth minus the previous column's
            // right, so neighbouring halves add up to columnWidth. Example: width 1000, 3 spans,
            // all widths 20: itemWidth 920/3 = 306 and widthSpace 333, so the columns get (20, 7),
            // (13, 14), (6, 21); integer division makes the last right 21 rather than 20.
            for (i in 0 until spanCount) {
                if (i == 0) {
                    leftWidth = firstColumnLeftWidth
                    rightWidth = widthSpace - itemWidth - leftWidth
                } else {
                    leftWidth = columnWidth - rightWidth
                    rightWidth = widthSpace - itemWidth - leftWidth
                }
                val map: MutableMap<String, Int> = HashMap()
                map[LEFT] = leftWidth
                map[RIGHT] = rightWidth
                widthRateList.add(map)
            }
            // Only the first row gets a top offset; every other row's upper gap comes from the
            // bottom offset of the row above.
            val topWidth = if (isFirstRow(position, spanCount)) firstRowTopWidth else 0
            val bottomWidth =
                if (isLastRow(
                        position,
                        adapter.itemCount,
                        spanCount
                    )
                ) lastRowBottomWidth else rowWidth
            // Column and row are taken from the raw adapter position, so each item is counted as
            // taking exactly one span.
            val column = position % spanCount
            // Indexed assignment calls Rect.set(left, top, right, bottom), writing all four sides.
            outRect[widthRateList[column][LEFT]!!, topWidth, widthRateList[column][RIGHT]!!] =
                bottomWidth
        }
    }

    /**
     * Runs after the children are drawn, so the rects paint over the offset areas around each
     * cell. Without offsets there are no such areas, and nothing is painted.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (!offset) return
        val layoutManager = parent.layoutManager ?: return
        if (layoutManager is GridLayoutManager) {
            val gridLayoutManager = layoutManager as GridLayoutManager
            if (gridLayoutManager.orientation == LinearLayoutManager.VERTICAL) {
                drawVertical(c, parent, state)
            }
        }
    }

    /**
     * Rebuilds the same column table as getItemOffsets, then combines it with each child's offsets
     * to place four filled rects in that child's gutters.
     */
    private fun drawVertical(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        val adapter = parent.adapter ?: return
        val spanCount = (parent.layoutManager as GridLayoutManager).spanCount
        val widthSpace = parent.measuredWidth / spanCount
        val widthOriginal =
            parent.measuredWidth - (firstColumnLeftWidth + lastColumnRightWidth + columnWidth * ((spanCount + 1) - 2))
        val itemWidth = widthOriginal / spanCount
        val widthRateList: MutableList<Map<String, Int>> = ArrayList()
        var rightWidth = 0
        var leftWidth: Int
        for (i in 0 until spanCount) {
            if (i == 0) {
                leftWidth = firstColumnLeftWidth
                rightWidth = widthSpace - itemWidth - leftWidth
            } else {
                leftWidth = columnWidth - rightWidth
                rightWidth = widthSpace - itemWidth - leftWidth
            }
            val map: MutableMap<String, Int> = HashMap()
            map[LEFT] = leftWidth
            map[RIGHT] = rightWidth
            widthRateList.add(map)
        }
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            // Fills the shared outRect with this child's offsets; the rects below read all four
            // sides from it.
            getItemOffsets(outRect, child, parent, state)
            val topWidth = if (isFirstRow(position, spanCount)) firstRowTopWidth else 0
            val bottomWidth =
                if (isLastRow(
                        position,
                        adapter.itemCount,
                        spanCount
                    )
                ) lastRowBottomWidth else rowWidth
            //  绘制item间距
            // left
            var columnIndex = position % spanCount
            // Left gutter runs from the start of the offset area to the child's left edge, since
            // outRect.left equals the column's left width.
            c.drawRect(
                (child.left - outRect.left).toFloat(),
                child.top.toFloat(),
                (child.left - outRect.left + widthRateList[columnIndex][LEFT]!!).toFloat(),
                child.bottom.toFloat(),
                paint
            )
            //  top
            c.drawRect(
                (child.left - widthRateList[columnIndex][LEFT]!!).toFloat(),
                (child.top - outRect.top).toFloat(),
                (child.right + widthRateList[columnIndex][RIGHT]!!).toFloat(),
                (child.top - outRect.top + topWidth).toFloat(),
                paint
            )
            //  right
            columnIndex = position % spanCount
            // The right gutter mirrors the left one and ends at the outer edge of the right
            // offset.
            c.drawRect(
                (child.right + outRect.right - widthRateList[columnIndex][RIGHT]!!).toFloat(),
                child.top.toFloat(),
                (child.right + outRect.right).toFloat(),
                child.bottom.toFloat(),
                paint
            )
            //  bottom
            columnIndex = position % spanCount
            // Bottom band, bottomWidth high, reaching from the left gutter to the right one, so
            // the gaps between rows are painted across their full width.
            c.drawRect(
                (child.left - widthRateList[columnIndex][LEFT]!!).toFloat(),
                (child.bottom + outRect.bottom - bottomWidth).toFloat(),
                (child.right + widthRateList[columnIndex][RIGHT]!!).toFloat(),
                (child.bottom + outRect.bottom).toFloat(),
                paint
            )
        }
    }

    /**
     * 是否为底部item
     */
    private fun isLastRow(
        position: Int, itemCount: Int,
        spanCount: Int
    ): Boolean {
        // Compares against the start index of the last row. Example: 7 items in 3 spans gives
        // ceil(7/3) = 3 and (3 - 1) * 3 = 6, so only position 6 is in the last row.
        return position >= (ceil((itemCount.toDouble() / spanCount).toDouble())
            .toInt() - 1) * spanCount
    }

    /**
     * 是否为第一行
     */
    private fun isFirstRow(position: Int, spanCount: Int): Boolean {
        // Positions 0 to spanCount - 1 fill the first row.
        return position < spanCount
    }

    /**
     * LEFT and RIGHT are the keys of the per-column width maps.
     */
    companion object {
        const val LEFT = "left"
        const val TOP = "top"
        const val RIGHT = "right"
        const val BOTTOM = "bottom"
    }
}
