/*
 * Lays out each visible child at a random spot, retrying to avoid the spots already taken. It
 * remembers each child's spot so that later layout passes keep it there. All remembered spots are
 * dropped when the layout's size changes. One child's spot is chosen again when its measured size
 * no longer matches the remembered one.
 */
package com.mivato.contact.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import kotlin.random.Random

/**
 * 随机布局：每个子视图放在随机位置，且尽量不与已放置的子视图重叠
 */
class RandomLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** 已放置子视图所占的区域，尺寸变化后重新随机 */
    private val placedRects = mutableMapOf<View, Rect>()

    fun addRandomView(view: View) {
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A new size can leave remembered spots outside the area, so every child is placed again
        // on the next layout pass.
        placedRects.clear()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val cached = placedRects[child]
            if (cached != null && (cached.width() != child.measuredWidth || cached.height() != child.measuredHeight)) {
                placedRects.remove(child)
            }
            val rect = placedRects.getOrPut(child) {
                randomRect(child.measuredWidth, child.measuredHeight, right - left, bottom - top)
            }
            child.layout(rect.left, rect.top, rect.right, rect.bottom)
        }
    }

    /**
     * 在可用区域内随机取位置，最多尝试 MAX_TRIES 次避开已放置的区域；都重叠时用最后一次的位置
     */
    private fun randomRect(childWidth: Int, childHeight: Int, width: Int, height: Int): Rect {
        var rect = Rect()
        for (attempt in 0 until MAX_TRIES) {
            // nextInt(n) returns 0..n-1, so x runs over 0..width-childWidth. For example, a width
            // of 300 and a child of 100 give 0..200, and a child wider than the area gets x = 0.
            val x = Random.nextInt(maxOf(width - childWidth, 0) + 1)
            val y = Random.nextInt(maxOf(height - childHeight, 0) + 1)
            rect = Rect(x, y, x + childWidth, y + childHeight)
            // With nothing placed yet, none() is true and the first try is kept.
            if (placedRects.values.none { Rect.intersects(it, rect) }) break
        }
        return rect
    }

    companion object {
        private const val MAX_TRIES = 50
    }
}
