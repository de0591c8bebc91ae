/*
 * Holds one image or video entry: MediaBean's fields plus date, size in pixels, duration, a
 * selection flag and a list position. The numeric media fields carry MediaColumn annotations that
 * name the matching MediaStore column. The whole object can be passed through a Parcel by
 * writeToParcel and the Parcel constructor. Equality and hashing look only at data, so two entries
 * with the same data are treated as the same item whatever their selection or position.
 */
package com.mivato.me.bean

import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore

import com.mivato.img.bean.MediaBean
import com.mivato.img.picker.MediaColumn

/**
 * 图片、视频bean
 */
open class GraphicBean() : MediaBean(), Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field
     * must change both methods together.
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
        // isSelected travels as a byte; any non-zero value reads back as true.
        isSelected = parcel.readByte() != (0).toByte()
        position = parcel.readInt()
    }


    @MediaColumn(MediaStore.MediaColumns.DATE_TAKEN)
    var date: Long = 0

    @MediaColumn(MediaStore.MediaColumns.WIDTH)
    var width = 0

    @MediaColumn(MediaStore.MediaColumns.HEIGHT)
    var height = 0

    @MediaColumn(MediaStore.MediaColumns.DURATION)
    var duration: Long = 0

    /**
     * 是否选中
     */
    var isSelected = false

    /**
     * 位置
     */
    var position = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bucketDisplayName)
        parcel.writeString(bucketId)
        parcel.writeString(data)
        parcel.writeString(displayName)
        parcel.writeLong(size)
        parcel.writeString(mimeType)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeLong(duration)
        parcel.writeLong(date)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeInt(position)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only data is compared, matching hashCode, so these beans work as set or map keys keyed by
     * data.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GraphicBean) return false

        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        // A null data hashes to 0, consistent with equals treating two null data values as equal.
        return data?.hashCode() ?: 0
    }

    /**
     * The companion is named CREATOR, which the Parcelable mechanism needs to rebuild GraphicBean
     * instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<GraphicBean> {
        override fun createFromParcel(parcel: Parcel): GraphicBean {
            return GraphicBean(parcel)
        }

        override fun newArray(size: Int): Array<GraphicBean?> {
            return arrayOfNulls(size)
        }
    }


}
