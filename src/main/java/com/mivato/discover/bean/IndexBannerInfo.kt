package com.mivato.discover.bean

// 发现主页中滚动模块的Bean
data class IndexBannerInfo(
    val imgUrl: String,
    val jumpUrl: String,
    val textDescribes: String
)
