/*
 * Recommended-article adapter built on BaseQuickAdapter with LoadMoreModule. It uses the same row
 * layout, binding and click behaviour as RcvHomeArticleAdapter, but its entry point is convert.
 */
package com.mivato.discover.view.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivato.common.util.ViewExtension.setOnPreventRepeatClickListener
import com.mivato.discover.R
import com.mivato.discover.bean.Article
import com.mivato.discover.view.activity.DiscoverDetailActivity
import com.mivato.pub.util.GlideUtils

/**
 * 推荐文章列表适配器，支持加载更多
 */
class RecommendAdapter : BaseQuickAdapter<Article,BaseViewHolder>(R.layout.item_rcv_article), LoadMoreModule {
    /**
     * The item is declared non-null, so every safe call below reaches the property.
     */
    override fun convert(holder: BaseViewHolder, item: Article) {
        GlideUtils.setImage(holder.getView<ImageView>(R.id.item_article_icon),item?.articleIconUrl,
            R.drawable.discover_default_list)
        holder.setText(R.id.item_tv_title, item?.articleTitle)
        // Gives the same reads-and-likes text as the home adapter, for example "120阅读\t·\t8喜欢".
        holder.setText(R.id.item_tv_describe, "${item?.readingQuantity}阅读\t·\t${item?.thumbUpQuantity}喜欢")
        // Before opening the detail page, a null icon URL, link or introduction is replaced with
        // an empty string on the Article object. The context used is the adapter's own context
        // property.
        holder.itemView.setOnPreventRepeatClickListener {
            if (item?.articleIconUrl == null){
                item?.articleIconUrl=""
            }
            if (item?.h5Url == null){
                item?.h5Url=""
            }
            if (item?.articleIntroduce == null){
                item?.articleIntroduce=""
            }
            DiscoverDetailActivity.start(context,
                item?.h5Url!!, item?.articleTitle,item?.articleIntroduce,item?.articleIconUrl)
        }
    }
}
