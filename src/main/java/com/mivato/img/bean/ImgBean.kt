package com.mivato.img.bean

/**
 * 图片实体类
 */
class ImgBean : MediaBean()
