/*
 * Wraps a list of Article summaries in one read-only value.
 */
package com.mivato.discover.bean

data class Articles(
    val articleList: List<Article>
)
