/*
 * Describes one image or video item, adding taken date, width, height, duration and a selection
 * flag to MediaBean. Each annotated field carries the MediaStore column name it corresponds to.
 * Parcel writing and reading share one fixed field order. Equality and hashing depend only on
 * data, so two instances with the same data count as one item in sets and maps, whatever their
 * selection state.
 */
package com.mivato.conversation.bean

import android.os.Parcel
import android.os.Parcelable
import com.mivato.img.bean.MediaBean
import com.mivato.img.picker.MediaColumn

open class GraphicBean : MediaBean, Parcelable {
    /**
     * 拍摄日期
     */
    @MediaColumn(
        android.provider.MediaStore.MediaColumns.DATE_TAKEN
    )
    var date: Long = 0

    /**
     * 分辨率 宽
     */
    @MediaColumn(
        android.provider.MediaStore.MediaColumns.WIDTH
    )
    var width = 0

    /**
     * 分辨率 高
     */
    @MediaColumn(
        android.provider.MediaStore.MediaColumns.HEIGHT
    )
    var height = 0

    /**
     * 持续时间
     */
    @MediaColumn(
        android.provider.MediaStore.MediaColumns.DURATION
    )
    var duration = 0L

    /**
     * This is not a MediaStore column. It travels through the parcel as one byte, 1 for true and 0
     * for false.
     */
    var isSelected = false

    /**
     * Reads must follow the exact order and types of writeToParcel. date travels as a long right
     * after duration.
     */
    constructor(parcel: Parcel) : this() {
        bucketDisplayName = parcel.readString()
        bucketId = parcel.readString()
        data = parcel.readString()
        displayName = parcel.readString()
        size = parcel.readLong()
        mimeType = parcel.readString()
        width = parcel.readInt()
        height = parcel.readInt()
        duration = parcel.readLong()
        date = parcel.readLong()
        // Any non-zero byte reads as selected.
        isSelected = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bucketDisplayName)
        parcel.writeString(bucketId)
        parcel.writeString(data)
        parcel.writeString(displayName)
        parcel.writeLong(size);
        parcel.writeString(mimeType);
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeLong(duration)
        parcel.writeLong(date)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only data is compared, so items with the same data but a different isSelected, size or date
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is GraphicBean) {
            return false
        }
        if (data != other.data) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return data.hashCode()
    }


    companion object CREATOR : Parcelable.Creator<GraphicBean> {
        override fun createFromParcel(parcel: Parcel): GraphicBean {
            return GraphicBean(parcel)
        }

        override fun newArray(size: Int): Array<GraphicBean?> {
            return arrayOfNulls(size)
        }
    }

    constructor() : super()

}
