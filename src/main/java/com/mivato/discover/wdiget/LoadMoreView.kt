/*
 * Supplies the footer row for the adapter library's load-more support. getRootView inflates the
 * footer layout, and each state getter returns one child of that layout. The base class shows that
 * child for its state: loading, complete, end or failed.
 */
package com.mivato.discover.wdiget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivato.discover.R

/**
 * 推荐文章列表底部的加载更多视图（layout_discover_loadmore）
 */
class LoadMoreView : BaseLoadMoreView() {
    override fun getRootView(parent: ViewGroup): View {
        // Passing the parent lets the layout's own size settings apply. attachToRoot is false
        // because the list adds the row to itself.
        return LayoutInflater.from(parent.context).inflate(R.layout.layout_discover_loadmore, parent, false)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        // Each getter looks up its view in the holder made from the root view, so every id must
        // exist in that layout.
        return holder.getView(R.id.load_more_loading_view)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view)
    }
}
