/*
 * Sets up MediaPicker to read every row of the external images table into ImgBean objects, with no
 * filter, no arguments and the provider's default order.
 */
package com.mivato.img.picker

import android.net.Uri
import android.provider.MediaStore

import com.mivato.img.bean.ImgBean

/**
 * 图片读取方式
 */
class ImgStrategy : IMediaStrategy<ImgBean> {
    override fun initBeanClass(): Class<ImgBean> {
        return ImgBean::class.java
    }

    override fun getUri(): Uri {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
    override fun getSelection(): String? {
            return null
        }
    override fun getSelectionArgs(): Array<String>? {
            return null
        }
    override fun getOrder(): String? {
            return null
        }
}
