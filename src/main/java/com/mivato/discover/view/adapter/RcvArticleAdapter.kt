/*
 * Multi-type adapter for the discover article list. It registers an empty-state view with its own
 * layout and then an article row view, and the base adapter picks between them.
 */
package com.mivato.discover.view.adapter

import android.content.Context

import com.mivato.common.rcv.adapter.RcvMultipleAdapter
import com.mivato.common.rcv.itemview.EmptyItemView
import com.mivato.discover.R
import com.mivato.discover.view.adapter.itemview.RcvArticleItemView

/**
 * 发现列表适配器
 */
class RcvArticleAdapter(context: Context) : RcvMultipleAdapter(context) {
    init {
        addItemView(
            EmptyItemView(
                context,
                R.layout.layout_discover_article_empty,
                this
            )
        )
        addItemView(RcvArticleItemView(context, this))
    }
}
