package com.mivato.discover.bean

//发现主页中导航模块的Bean
data class ButtonModelInfo(
    val modelCode: String,
    val modelIconUrl: String,
    val modelName: String,
    val modelSort: Int,
    val modelUrl: String
)
