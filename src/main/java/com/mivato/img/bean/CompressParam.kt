package com.mivato.img.bean

/**
 * 图片压缩参数：宽高上限（像素）与文件大小上限（字节，0 为不限）
 */
class CompressParam(var width: Int = 1080, var height: Int = 1080, var maxSize: Int = 0)
