/*
 * Binds home-page article rows. It loads the icon through Glide with a default placeholder, sets
 * the title and a reads-and-likes line, and opens the article detail page on a click that ignores
 * repeats.
 */
package com.mivato.discover.view.adapter

import android.content.Context

import com.mivato.common.rcv.adapter.RcvSimpleAdapter
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.common.util.ViewExtension.setOnPreventRepeatClickListener
import com.mivato.discover.R
import com.mivato.discover.bean.Article
import com.mivato.discover.view.activity.DiscoverDetailActivity
import com.mivato.pub.util.GlideUtils

/**
 *  Des: 首页文章列表适配器
 */
class RcvHomeArticleAdapter(context: Context) :
    RcvSimpleAdapter<Article>(context, R.layout.item_rcv_article) {

    override fun bindViewHolder(
        holder: BaseViewHolder,
        itemData: Article?,
        position: Int
    ) {
        //绑定数据
        GlideUtils.setImage(holder.getImageView(R.id.item_article_icon)!!,itemData?.articleIconUrl,
            R.drawable.discover_default_list)
        holder.setTvText(R.id.item_tv_title, itemData?.articleTitle)
        // The counts are inserted through a string template, so 120 reads and 8 likes give
        // "120阅读\t·\t8喜欢". A null count prints as the text "null".
        holder.setTvText(R.id.item_tv_describe, "${itemData?.readingQuantity}阅读\t·\t${itemData?.thumbUpQuantity}喜欢")
        holder.itemView.setOnPreventRepeatClickListener {
            // A null icon URL, link or introduction is replaced with an empty string on the
            // Article object itself before launching. The title is passed unchanged.
            if (itemData?.articleIconUrl == null){
                itemData?.articleIconUrl=""
            }
            if (itemData?.h5Url == null){
                itemData?.h5Url=""
            }
            if (itemData?.articleIntroduce == null){
                itemData?.articleIntroduce=""
            }
            DiscoverDetailActivity.start(context,
                itemData?.h5Url!!, itemData?.articleTitle,itemData?.articleIntroduce,itemData?.articleIconUrl)
        }
    }
}
