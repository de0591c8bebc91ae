/*
 * Turns raw touches on a RecyclerView into item click, long-press and delete-click callbacks for
 * subclasses. Every touch event, whether seen while intercepting or while handling, is fed to one
 * gesture detector whose listener finds the child view under the touch point and its view holder.
 * Taps closer together than the click interval are dropped, and a tap on an item whose delete view
 * is visible is reported as a delete click instead of a plain click.
 */
package com.mivato.conversation.listener

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.TextView
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.mivato.conversation.R
import com.mivato.pub.WTApp

abstract class OnRecyclerItemClickListener(private val recyclerView: RecyclerView) : RecyclerView.OnItemTouchListener {
    private val mGestureDetector: GestureDetectorCompat
    private var lastOnClickTime: Long = 0
    /**
     * Minimum gap in milliseconds between accepted taps; with 500, a tap 300 ms after the previous
     * one is ignored.
     */
    private var onClickInterval: Long = 500

    init {
        mGestureDetector = GestureDetectorCompat(recyclerView.context, ItemTouchHelperGestureListener())
    }

    abstract fun onItemClick(vh: ViewHolder, e: MotionEvent)
    abstract fun onItemLongClick(vh: ViewHolder, e: MotionEvent)
    abstract fun onItemDeleteClick(vh: ViewHolder, e: MotionEvent)

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        mGestureDetector.onTouchEvent(e)
        // Returning false never claims the gesture, so the RecyclerView and its children still
        // receive the events; the detector only observes them.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        mGestureDetector.onTouchEvent(e)
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    private inner class ItemTouchHelperGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastOnClickTime >= onClickInterval) {
                val child = recyclerView.findChildViewUnder(e.x, e.y)
                if (child != null) {
                    val displaySize = Point()
                    val wm = WTApp.instance.baseContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    wm.defaultDisplay.getSize(displaySize)
                    val recLocal = Rect(0, 0, displaySize.x, displaySize.y)
                    val tvDelete = child.findViewById<TextView?>(R.id.tv_command_list_item_delete)
                    val location = IntArray(2)
                    tvDelete?.getLocationOnScreen(location)
                    val vh = recyclerView.getChildViewHolder(child)
                    // While the item's delete button is visible, a tap counts as a delete click
                    if (tvDelete != null && tvDelete.getLocalVisibleRect(recLocal)) {
                        onItemDeleteClick(vh, e)
                    } else {
                        onItemClick(vh, e)
                    }
                }
            }
            // Updated even for ignored taps, so taps at 0, 300, 600 and 900 ms deliver only the
            // first, since each later gap is 300 ms.
            lastOnClickTime = currentTime
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            // Long presses skip the click interval and the delete-view check.
            val child = recyclerView.findChildViewUnder(e.x, e.y)
            if (child != null) {
                val vh = recyclerView.getChildViewHolder(child)
                onItemLongClick(vh, e)
            }
        }
    }
}
