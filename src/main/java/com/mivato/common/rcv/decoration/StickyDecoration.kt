/*
 * Draws a title band above the first item of each group in a RecyclerView and keeps the current
 * group's band pinned to the top while scrolling. Subclasses supply a title for each adapter
 * position through getStickyHeaderName, and an empty or null title means the item gets no header.
 * getItemOffsets reserves height pixels above each item whose title differs from the item
 * spanCount positions earlier. onDrawOver then paints a background rectangle and the title into
 * that space, or at the top edge for the first visible row. All position comparisons assume every
 * row holds spanCount items.
 */
package com.mivato.common.rcv.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class StickyDecoration(builder: Builder) : RecyclerView.ItemDecoration() {

    /**
     * Band height in pixels, used both as the reserved top offset and as the drawn band's height.
     */
    private var height: Int = builder.height

    private var backgroundColor: Int = builder.backgroundColor

    /**
     * textColor and textSize start with defaults, but init replaces both with the builder's
     * values.
     */
    private var textColor = 0xFF000000.toInt()
    private var textSize = 36f

    private var textMarginLeft: Int = builder.textMarginLeft

    /**
     * Items per row. Titles are compared with the item spanCount positions earlier or later, so 1
     * suits a plain vertical list.
     */
    private var spanCount = 1

    /**
     * One Paint is shared by background and text drawing, and its color is switched before each.
     */
    private val paint = Paint()

    /**
     * Reused on every draw to measure the title for vertical centring.
     */
    private val textBounds = Rect()

    /**
     * 由子类实现 自定义title
     */
    abstract fun getStickyHeaderName(position: Int): String?

    init {
        textColor = builder.textColor
        textSize = builder.textSize
        spanCount = builder.spanCount
        paint.isAntiAlias = true
        paint.textSize = textSize
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val left = 0
        val right = parent.width
        val childCount = parent.childCount
        // Children are visited in layout order, so an index i below spanCount is a child in the
        // first visible row.
        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)
            /*当前view的位置*/
            val position = parent.getChildAdapterPosition(view)
            /*当前位置的标题名字*/
            val stickyHeaderName = getStickyHeaderName(position)
            if (!TextUtils.isEmpty(stickyHeaderName)) {
                // The first adapter row and the first visible row always draw a band, so the
                // current group's title stays at the top even after its first item has scrolled
                // away.
                if (position <= spanCount - 1 || i <= spanCount - 1) {
                    /*第一行或者屏幕上第一行可见的view*/
                    /*top的距离, 注意, 此处和canle的top刚好相反,canvas的top是距离head的距离*/
                    var top = Math.max(view.top, height)
                    /*获取下一个item, 判断是否是最后一个item*/
                    val nextView = parent.getChildAt(i + spanCount)
                    val nextStickyHeaderName = getStickyHeaderName(position + spanCount)
                    // Taking max(view.top, height) pins the band between 0 and height once the
                    // view scrolls above height. If the child one row below starts a different
                    // group, top is capped at that child's top minus height, so the next header
                    // pushes this one up. With height 100 and a next child top of 150, top becomes
                    // 50 and the band spans -50 to 50.
                    if (nextView != null && !TextUtils.equals(stickyHeaderName, nextStickyHeaderName)) {
                        /*如果下一个item的top小于head高度, 当第一个view移动出界面, top的距离应该是当前第一个view距离head的top*/
                        if (top > nextView.top - height) {
                            top = nextView.top - height
                        }
                    }
                    /*底部应该是canvas的总的高度 - canvas中headView的高度, 即为head绘制的底部*/
                    /*这里我们需要canvas的top, 所以bottom应该是top往上移动head的高度的位置*/
                    val bottom = top - height
                    // The band covers the full parent width, from top - height down to top.
                    paint.color = backgroundColor
                    /*绘制背景*/
                    c.drawRect(left.toFloat(), bottom.toFloat(), right.toFloat(),
                        top.toFloat(), paint)
                    /*绘制文字*/
                    paint.color = textColor
                    /*获取文字的边界*/
                    paint.getTextBounds(stickyHeaderName!!, 0,
                        stickyHeaderName.length,
                        textBounds)
                    /*绘制文字的左边可以根据需求进行改变*/
                    val x = left + textMarginLeft
                    // The baseline is half the band height above top plus half the measured text
                    // height, which centres the text. With height 100, top 100 and a text height
                    // of 30, the baseline is 100 - 50 + 15 = 65.
                    c.drawText(stickyHeaderName, x.toFloat(),
                        top - height / 2f + textBounds.height() / 2f, paint)
                } else {
                    /*其他位置*/
                    /*获取上一个item*/
                    val previousStickyHeaderName = getStickyHeaderName(position - spanCount)
                    // Rows below the first visible one draw only when they start a new group,
                    // meaning their title differs from the item one row up. Their band then fills
                    // the gap that getItemOffsets reserved above the view.
                    if (!TextUtils.equals(previousStickyHeaderName, stickyHeaderName)) {
                        /*开始移动位置*/
                        var top = Math.max(view.top, height)
                        /*获取下一个item, 判断是否是最后一个item*/
                        val nextView = parent.getChildAt(i + spanCount)
                        val nextView2StickyHeaderName = getStickyHeaderName(position + spanCount)
                        if (nextView != null && !TextUtils.equals(stickyHeaderName, nextView2StickyHeaderName)) {
                            /*如果下一个item的top小于head高度, 当第一个view移动出界面, top的距离应该是当前第一个view距离head的top*/
                            if (top > nextView.top - height) {
                                top = nextView.top - height
                            }
                        }
                        /*底部应该是canvas的总的高度 - canvas中headView的高度, 即为head绘制的底部*/
                        /*这里我们需要canvas的top, 所以bottom应该是top往上移动head的高度的位置*/
                        val bottom = top - height
                        paint.color = backgroundColor
                        /*绘制背景*/
                        c.drawRect(left.toFloat(), bottom.toFloat(), right.toFloat(),
                            top.toFloat(), paint)
                        /*绘制文字*/
                        paint.color = textColor
                        /*获取文字的边界*/
                        paint.getTextBounds(stickyHeaderName!!, 0,
                            stickyHeaderName.length,
                            textBounds)
                        /*绘制文字的左边可以根据需求进行改变*/
                        val x = left + textMarginLeft
                        c.drawText(stickyHeaderName, x.toFloat(),
                            top - height / 2f + textBounds.height() / 2f, paint)
                    }
                }
            }
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemPosition = parent.getChildAdapterPosition(view)
        /*获取当前位置的标题*/
        val stickyHeaderName = getStickyHeaderName(itemPosition)
        /*当前位置是否需要展示标题 空字符串时不需要展示*/
        if (TextUtils.isEmpty(stickyHeaderName)) {
            /*不做处理*/
            return
        }

        // Every item in the first row gets the gap, since there is no earlier row to compare with.
        if (itemPosition < spanCount) {
            /*第一行*/
            outRect.top = height
            return
        }

        /*当前位置的上一个item需要展示的标题*/
        val previousItemStickyHeaderName = getStickyHeaderName(itemPosition - spanCount)
        // Items that continue the same group get no gap, so bands appear only where a group
        // starts.
        if (!TextUtils.equals(stickyHeaderName, previousItemStickyHeaderName)) {
            /*头部位置需要填充标题*/
            outRect.top = height
        }
    }

    class Builder {
        /**
         * Builder defaults are a 100 px band, a transparent background (color 0), black 36 px
         * text, no text margin and one item per row. There is no build method: the configured
         * Builder is passed to a subclass constructor.
         */
        internal var height = 100
        internal var backgroundColor = 0
        /*默认 0xFF000000*/
        internal var textColor = 0xFF000000.toInt()
        internal var textSize = 36f
        internal var textMarginLeft = 0
        internal var spanCount = 1
        fun setHeight(height: Int): Builder {
            this.height = height
            return this
        }

        fun setBackgroundColor(backgroundColor: Int): Builder {
            this.backgroundColor = backgroundColor
            return this
        }

        fun setTextColor(textColor: Int): Builder {
            this.textColor = textColor
            return this
        }

        fun setTextSize(textSize: Float): Builder {
            this.textSize = textSize
            return this
        }

        fun setTextMarginLeft(textMarginLeft: Int): Builder {
            this.textMarginLeft = textMarginLeft
            return this
        }

        fun setSpanCount(spanCount: Int): Builder {
            this.spanCount = spanCount
            return this
        }
    }
}
