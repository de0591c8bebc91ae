/*
 * Sets up MediaPicker to read every row of the external video table into VideoBean objects, with
 * no filter and the provider's default order. Duration is queried only from Android Q up.
 */
package com.mivato.img.picker

import android.net.Uri
import android.provider.MediaStore

import com.mivato.img.bean.VideoBean

class VideoStrategy : IMediaStrategy<VideoBean> {
    override fun initBeanClass(): Class<VideoBean> {
        return VideoBean::class.java
    }

    override fun getUri(): Uri {
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI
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
