/*
 * Media item that adds the MediaStore date-taken, width, height and duration columns, mapped
 * through MediaColumn annotations, to the fields it inherits. It is Parcelable so it can be passed
 * between Android components. Equality and hashing depend only on the data field.
 */
package com.mivato.pub.bean

import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import com.mivato.img.bean.MediaBean
import com.mivato.img.picker.MediaColumn

open class GraphicBean : MediaBean, Parcelable {
    @MediaColumn(MediaStore.MediaColumns.DATE_TAKEN)
    var date = 0L

    @MediaColumn(MediaStore.MediaColumns.WIDTH)
    var width = 0

    @MediaColumn(MediaStore.MediaColumns.HEIGHT)
    var height = 0

    @MediaColumn(MediaStore.MediaColumns.DURATION)
    var duration = 0L

    constructor() {}
    /**
     * The read order must match writeToParcel field for field. Reordering or adding a field on
     * only one side shifts every later value.
     */
    constructor(`in`: Parcel) : this() {
        bucketDisplayName = `in`.readString()
        bucketId = `in`.readString()
        data = `in`.readString()
        displayName = `in`.readString()
        size = `in`.readLong()
        mimeType = `in`.readString()
        width = `in`.readInt()
        height = `in`.readInt()
        duration = `in`.readLong()
        date = `in`.readLong()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(bucketDisplayName)
        dest.writeString(bucketId)
        dest.writeString(data)
        dest.writeString(displayName)
        dest.writeLong(size)
        dest.writeString(mimeType)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeLong(duration)
        dest.writeLong(date)
    }

    /**
     * Two beans are equal when their data values are equal, including when both are null. Size,
     * dimensions and dates are ignored, so sets and lists deduplicate by data alone.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is GraphicBean) return false
        return if (data != o.data) false else true
    }

    override fun hashCode(): Int {
        // Stays consistent with equals: null data hashes to 0.
        return data?.hashCode() ?: 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that the Parcelable
     * contract looks up when rebuilding beans.
     */
    companion object CREATOR : Parcelable.Creator<GraphicBean> {
        override fun createFromParcel(`in`: Parcel): GraphicBean {
            return GraphicBean(`in`)
        }

        override fun newArray(size: Int): Array<GraphicBean?> {
            return arrayOfNulls(size)
        }
    }
}
