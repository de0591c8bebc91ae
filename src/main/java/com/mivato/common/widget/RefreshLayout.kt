package com.mivato.common.widget

import android.content.Context
import android.util.AttributeSet

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 下拉刷新、上拉加载更多布局
 */
class RefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SmartRefreshLayout(context, attrs) {

    fun canRefresh(enable: Boolean) {
        setEnableRefresh(enable)
    }

    fun canLoadMore(enable: Boolean) {
        setEnableLoadMore(enable)
    }

    fun stopRefresh() {
        finishRefresh()
    }

    fun stopRefreshAndLoadMore() {
        finishRefresh()
        finishLoadMore()
    }

    fun setOnRefreshLoadMoreListener(listener: IOnRefreshLoadMoreListener) {
        setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                listener.onRefresh(this@RefreshLayout)
            }

            override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                listener.onLoadMore(this@RefreshLayout)
            }
        })
    }

    interface IOnRefreshLoadMoreListener {
        fun onRefresh(refreshLayout: RefreshLayout)
        fun onLoadMore(refreshLayout: RefreshLayout)
    }
}
