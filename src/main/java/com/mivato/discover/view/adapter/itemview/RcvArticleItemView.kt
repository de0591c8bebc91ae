/*
 * Binds one Article into a recycler row built from item_rcv_article. The icon is loaded through
 * GlideUtils, the title is set as is, and a describe line joins the reading count and the like
 * count.
 */
package com.mivato.discover.view.adapter.itemview

import android.content.Context
import com.mivato.common.rcv.adapter.RcvBaseAdapter
import com.mivato.common.rcv.itemview.BaseItemView
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.discover.R
import com.mivato.discover.bean.Article
import com.mivato.pub.util.GlideUtils

class RcvArticleItemView(context: Context, rcvBaseAdapter: RcvBaseAdapter<Any>) :
    BaseItemView<Article>(context, R.layout.item_rcv_article, rcvBaseAdapter) {

    override fun bindViewHolder(
        holder: BaseViewHolder,
        itemData: Article?,
        position: Int
    ) {
        // The !! throws if the row layout has no item_article_icon view, so that id must stay in
        // the layout.
        GlideUtils.setImage(
            holder.getImageView(R.id.item_article_icon)!!,
            itemData?.articleIconUrl
        )

        holder.setTvText(
            R.id.item_tv_title,
            itemData?.articleTitle
        )
        // For example, 12 reads and 3 likes give 12阅读, a tab, a dot, a tab, then 3喜欢; if itemData
        // is null, both counts print as the text null.
        holder.setTvText(
            R.id.item_tv_describe,
            "${itemData?.readingQuantity}阅读\t·\t${itemData?.thumbUpQuantity}喜欢"
        )
    }
}
