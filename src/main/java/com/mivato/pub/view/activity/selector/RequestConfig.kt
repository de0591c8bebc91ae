/*
 * Holds the picker options that MediaSelector's builder fills and carries them to the picker
 * activity as a Parcelable. writeToParcel and the Parcel constructor form a pair: four ints, then
 * seven flag bytes, read back in exactly the order they were written.
 */
package com.mivato.pub.view.activity.selector

import android.os.Parcel
import android.os.Parcelable

/**
 * Description: 保存用户配置
 */
class RequestConfig() : Parcelable {

    /**
     * Field order must match writeToParcel. Inserting a field in one list but not the other shifts
     * every later value, so a flag would be read from the wrong byte.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readInt()
        singleMaxSelectCount = parcel.readInt()
        maxImageSize = parcel.readInt()
        maxVideoSize = parcel.readInt()
        isPreviewBtn = parcel.readByte() != 0.toByte()
        isPreview = parcel.readByte() != 0.toByte()
        isOriginalBtn = parcel.readByte() != 0.toByte()
        isPreviewThumbnail = parcel.readByte() != 0.toByte()
        isTopSelectBtn = parcel.readByte() != 0.toByte()
        isButtonSelectBtn = parcel.readByte() != 0.toByte()
        isOriginal = parcel.readByte() != 0.toByte()
    }

    // 媒体格式
    var type = MediaSelector.MediaTypeEnum.TYPE_IMAGE.code

    // 单选 还是 多选
    var singleMaxSelectCount = 0
    /**
     * For example, 0 or -1 means single select, and 9 means up to nine items.
     */
    fun isSingleSelect(): Boolean {
        return singleMaxSelectCount <= 0
    }

    //文件的最大尺寸
    var maxImageSize = 10 //图片最大选择10M的图片
    var maxVideoSize = 500 //视频最大选择500M的视频

    //选择器
    var isPreviewBtn = false // 是否显示预览按钮
    var isPreview = true// 是否可预览 大图
    var isOriginalBtn = false // 是否可显示原图按钮
    var isPreviewThumbnail = false // 是否可以预览缩略图
    var isTopSelectBtn = false // 是否顶部显示选择 类似于微信多选样式
    var isButtonSelectBtn = false //是否显示底部的 选择按钮

    // 是否选中原图
    var isOriginal = false

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeInt(singleMaxSelectCount)
        parcel.writeInt(maxImageSize)
        parcel.writeInt(maxVideoSize)
        parcel.writeByte(if (isPreviewBtn) 1 else 0)
        parcel.writeByte(if (isPreview) 1 else 0)
        parcel.writeByte(if (isOriginalBtn) 1 else 0)
        parcel.writeByte(if (isPreviewThumbnail) 1 else 0)
        parcel.writeByte(if (isTopSelectBtn) 1 else 0)
        parcel.writeByte(if (isButtonSelectBtn) 1 else 0)
        parcel.writeByte(if (isOriginal) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static CREATOR field to rebuild the object, and naming the companion
     * CREATOR exposes it under that name.
     */
    companion object CREATOR : Parcelable.Creator<RequestConfig> {
        override fun createFromParcel(parcel: Parcel): RequestConfig {
            return RequestConfig(parcel)
        }

        override fun newArray(size: Int): Array<RequestConfig?> {
            return arrayOfNulls(size)
        }
    }
}
