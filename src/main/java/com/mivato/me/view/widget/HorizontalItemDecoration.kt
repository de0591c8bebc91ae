package com.mivato.me.view.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A gap of space dp between the items of a horizontal list, none before the first.
 */
class HorizontalItemDecoration(space: Int, context: Context) : RecyclerView.ItemDecoration() {
    private val spacePx = (space * context.resources.displayMetrics.density + 0.5f).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = spacePx
        }
    }
}
