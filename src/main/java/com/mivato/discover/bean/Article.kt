/*
 * Holds one article's summary: id, title, icon of any type, web link, introduction, read and
 * thumb-up counts.
 */
package com.mivato.discover.bean

data class Article(
        val articleId: Long,
        val articleTitle: String,
        var articleIconUrl: Any,
        var h5Url: String,
        var articleIntroduce: String,
        val readingQuantity: Int,
        val thumbUpQuantity: Int
)
