/*
 * Wraps SmartRefreshLayout with shorter method names and a single listener interface for
 * pull-to-refresh and load-more.
 */
package com.mivato.common.widget

import android.content.Context
import android.util.AttributeSet

import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 下拉刷新、上拉加载布局
 */
class RefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SmartRefreshLayout(context, attrs) {

    fun canRefresh(enabled: Boolean) {
        setEnableRefresh(enabled)
    }

    fun canLoadMore(enabled: Boolean) {
        setEnableLoadMore(enabled)
    }

    fun stopRefresh() {
        finishRefresh()
    }

    fun stopRefreshAndLoadMore() {
        // Ends whichever of refresh or load-more is running.
        finishRefresh()
        finishLoadMore()
    }

    fun setOnRefreshLoadMoreListener(listener: IOnRefreshLoadMoreListener) {
        // Both callbacks pass this RefreshLayout rather than the library's interface, so listeners
        // can call stopRefresh and the other wrappers directly.
        setOnRefreshListener { listener.onRefresh(this) }
        setOnLoadMoreListener { listener.onLoadMore(this) }
    }

    interface IOnRefreshLoadMoreListener {
        fun onRefresh(refreshLayout: RefreshLayout)

        fun onLoadMore(refreshLayout: RefreshLayout)
    }
}
