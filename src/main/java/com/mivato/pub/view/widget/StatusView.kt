/*
 * A frame that covers a page's content, or sits beside one view, and shows an empty layout or a
 * network-failure layout in its place. One of the init overloads must run first. It records which
 * views count as content and adds this frame to the hierarchy: either inside the host as a last
 * child filling it, or in the target's parent right after the target. changeStatus then hides the
 * content views, remembering their earlier visibility, and shows the chosen layout. For CONTENT it
 * restores those views and hides itself.
 */
package com.mivato.pub.view.widget

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

import com.mivato.pub.R

/**
 * 页面状态切换：内容、空数据、加载失败。
 * init 时在内容旁放入本控件；切到空/失败状态时隐藏内容、显示对应的状态布局，切回内容时恢复。
 */
class StatusView(context: Context) : FrameLayout(context) {

    enum class Status { CONTENT, EMPTY, ERROR }

    private val contentViews = mutableListOf<View>()
    /**
     * Holds the visibility each content view had before the first non-content status. On the
     * return to CONTENT each entry is removed, so going from EMPTY to ERROR keeps the first saved
     * value rather than GONE.
     */
    private val contentVisibility = mutableMapOf<View, Int>()
    private var emptyView: View = inflate(R.layout.layout_empty_view)
    var errorView: View = inflate(R.layout.layout_failure_view_for_network)
        private set
    private var status = Status.CONTENT

    init {
        visibility = View.GONE
    }

    /**
     * With attachToRoot false, the layout only gets this frame's layout params here; show() adds
     * it later.
     */
    private fun inflate(layoutId: Int): View = LayoutInflater.from(context).inflate(layoutId, this, false)

    /**
     * Covers the whole page of the activity.
     */
    fun init(activity: Activity) {
        attachInside(activity.findViewById(android.R.id.content))
    }

    /**
     * Stands in place of the view with that id.
     */
    fun init(activity: Activity, @IdRes viewId: Int) {
        attachBeside(activity.findViewById(viewId))
    }

    fun init(fragment: Fragment) {
        attachInside(fragment.requireView() as ViewGroup)
    }

    fun init(fragment: Fragment, @IdRes viewId: Int) {
        attachBeside(fragment.requireView().findViewById(viewId))
    }

    private fun attachInside(host: ViewGroup) {
        // Children are captured once, when the frame is attached. Views added to the host
        // afterwards are not treated as content.
        for (i in 0 until host.childCount) contentViews.add(host.getChildAt(i))
        host.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun attachBeside(target: View) {
        val parent = target.parent as ViewGroup
        contentViews.add(target)
        // Inserting right after the target with the target's own layout params gives this frame
        // the same sizing rules and the next slot in the parent's order.
        parent.addView(this, parent.indexOfChild(target) + 1, target.layoutParams)
    }

    /**
     * null keeps the default empty layout.
     */
    fun setEmptyView(view: View?) {
        emptyView = view ?: inflate(R.layout.layout_empty_view)
        if (status == Status.EMPTY) show(emptyView)
    }

    /**
     * null keeps the default network-failure layout (with its retry button).
     */
    fun setErrorView(view: View?) {
        errorView = view ?: inflate(R.layout.layout_failure_view_for_network)
        if (status == Status.ERROR) show(errorView)
    }

    private fun show(view: View) {
        removeAllViews()
        (view.parent as? ViewGroup)?.removeView(view)
        addView(view)
    }

    fun changeStatus(status: Status) {
        this.status = status
        if (status == Status.CONTENT) {
            visibility = View.GONE
            // Restores the saved visibility and drops the entry. A view with no entry, for example
            // when CONTENT is set twice, keeps its current visibility.
            for (v in contentViews) v.visibility = contentVisibility.remove(v) ?: v.visibility
            return
        }
        for (v in contentViews) {
            // Saves only on the first hide, so a second EMPTY or ERROR call does not record GONE
            // as the original value.
            if (!contentVisibility.containsKey(v)) contentVisibility[v] = v.visibility
            v.visibility = View.GONE
        }
        show(if (status == Status.EMPTY) emptyView else errorView)
        visibility = View.VISIBLE
    }
}
