package com.mivato.discover.bean

//发现主页的Bean
data class DiscoverHome(
    val buttonModelInfoList: List<ButtonModelInfo>,//导航模块信息列表
    val indexBannerInfoList: List<IndexBannerInfo>,//滚动模块信息列表
    val recommendArticleInfoList: List<Article>//文章模块信息列表
)
