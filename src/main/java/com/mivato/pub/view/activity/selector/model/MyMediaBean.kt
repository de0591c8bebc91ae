/*
 * Describes one media item whose fields are each tagged with a MediaStore column name, and works
 * out further facts from the file at data when asked. getDuration fills in a missing duration from
 * the file and keeps it in the field, while getBitrate reads the file again on every call.
 * thumbnail writes a .jpg-named copy into a cache folder once, picking the video or image path by
 * isVideo, and returns a new bean pointing at that copy. The Parcel constructor reads fields in
 * the same order that writeToParcel writes them, so the two must change together.
 */
package com.mivato.pub.view.activity.selector.model

import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import com.mivato.common.util.file.EncryptUtil
import com.mivato.common.util.file.FileUtil
import com.mivato.img.bean.CompressParam
import com.mivato.img.picker.MediaColumn
import com.mivato.img.util.BitmapUtil
import com.mivato.pub.util.CacheUtil
import java.io.File

class MyMediaBean() : Parcelable {

    /**
     * Private so that callers go through getDuration, which replaces a 0 with the value read from
     * the file.
     */
    @MediaColumn(MediaStore.MediaColumns.DURATION)
    private var duration: Long = 0

    @MediaColumn(MediaStore.MediaColumns.WIDTH)
    var width: Int = 0

    @MediaColumn(MediaStore.MediaColumns.HEIGHT)
    var height: Int = 0

    //显示名称 file.fileName
    @MediaColumn(MediaStore.MediaColumns.DISPLAY_NAME)
    var displayName: String? = null

    //文件路径 videoPath
    @MediaColumn(MediaStore.MediaColumns.DATA)
    var data: String? = null

    //文件大小(byte)
    @MediaColumn(MediaStore.MediaColumns.SIZE)
    var size: Long = 0

    //文件夹id
    @MediaColumn(MediaStore.MediaColumns.BUCKET_ID)
    var bucketId: String? = null

    //文件夹名称
    @MediaColumn(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)
    var bucketDisplayName: String? = null

    //类型
    @MediaColumn(MediaStore.MediaColumns.MIME_TYPE)
    var mimeType: String? = null

    /**
     * Has no column tag; it is carried through the parcel as a single byte.
     */
    var isSelect: Boolean = false

    // Reads the duration from the file when the media store did not provide one
    fun getDuration(): Long {
        // Zero counts as missing, so a file whose duration metadata is absent stays at 0 and is
        // read again on each later call.
        if (duration == 0L) {
            val mediaMetadataRetriever = MediaMetadataRetriever()
            try {
                mediaMetadataRetriever.setDataSource(data)
                duration =
                    mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?.toLong() ?: 0L
            } finally {
                // Runs even when setDataSource throws; the exception still reaches the caller
                // after the retriever is released.
                mediaMetadataRetriever.release()
            }
        }
        return duration
    }

    fun thumbnail(): MyMediaBean {

        //获取一样的文件名已便做缓存
        val file = File(data ?: "")
        // Keeps the name up to and including the last dot and appends "jpg", so "clip.mp4" becomes
        // "clip.jpg". With no dot, lastIndexOf gives -1 and the name becomes just "jpg". It sits in a
        // folder named by the MD5 of the whole source path, so sources of one name keep their own.
        val absoluteFileName = EncryptUtil.md5Encrypt(file.absolutePath.toByteArray()) + File.separator +
            file.name.substring(0, file.name.lastIndexOf(".") + 1) + "jpg"

        // Videos get a frame grabbed from the file under the video cache folder; everything else
        // is compressed into the image cache folder.
        if (isVideo()) {
            val thumbnail =
                File(CacheUtil.VIDEO_THUMB_PATH + File.separator + absoluteFileName)
            val metadataRetriever = MediaMetadataRetriever()
            // The frame is grabbed even when the cached file already exists, because the width and
            // height of the returned bean come from it.
            val videoFrame = try {
                metadataRetriever.setDataSource(data)
                metadataRetriever.frameAtTime
            } finally {
                metadataRetriever.release()
            }
            // An existing file is reused as is; otherwise the MD5-named folder and an empty file
            // are made first, and then the frame bytes are written into it.
            if (!thumbnail.exists()) {
                thumbnail.parentFile.mkdirs()
                thumbnail.createNewFile()
                FileUtil.writeFile(
                    BitmapUtil.bitmap2ByteArray(videoFrame!!),
                    thumbnail.absolutePath
                )
            }
            return MyMediaBean().also {
                it.data = thumbnail.absolutePath
                // Throws NullPointerException if frameAtTime gave no frame.
                it.width = videoFrame!!.width
                it.height = videoFrame.height
                it.size = thumbnail.length()
            }
        }

        val thumbnail =
            File(CacheUtil.IMG_THUMB_PATH + File.separator + absoluteFileName)
        // The compression settings are handed to BitmapUtil.compress exactly as written.
        if (!thumbnail.exists()) {
            thumbnail.parentFile.mkdirs()
            thumbnail.createNewFile()
            BitmapUtil.compress(
                file, thumbnail, CompressParam(1024, 1024, 57344)
            )
        }

        // Width and height come from decoding the cached file; the !! throws if it cannot be
        // decoded.
        val bitmap = BitmapFactory.decodeFile(thumbnail.absolutePath)!!

        // The result has only data, width, height and size set; its mimeType is null, so isVideo
        // is false on it.
        return MyMediaBean().also {
            it.data = thumbnail.absolutePath
            it.width = bitmap.width
            it.height = bitmap.height
            it.size = thumbnail.length()
        }
    }

    //视频比特率
    fun getBitrate(): Int {
        // Not cached: each call opens a new retriever, !! throws if the file has no bitrate entry,
        // and toInt throws on a non-numeric value.
        val metadataRetriever = MediaMetadataRetriever()
        try {
            metadataRetriever.setDataSource(data)
            return metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)!!
                .toInt()
        } finally {
            metadataRetriever.release()
        }
    }

    fun isVideo(): Boolean {
        // Matches "video" anywhere in the type, so "video/mp4" gives true and a null mimeType
        // gives false.
        return mimeType?.contains("video") ?: false
    }


    /**
     * Reads in writeToParcel's order; any non-zero final byte restores isSelect as true.
     */
    constructor(parcel: Parcel) : this() {
        duration = parcel.readLong()
        width = parcel.readInt()
        height = parcel.readInt()
        displayName = parcel.readString()
        data = parcel.readString()
        size = parcel.readLong()
        bucketId = parcel.readString()
        bucketDisplayName = parcel.readString()
        mimeType = parcel.readString()
        isSelect = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the field, not getDuration, so a missing 0 stays 0 and can still be looked up
        // after unparceling.
        parcel.writeLong(duration)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(displayName)
        parcel.writeString(data)
        parcel.writeLong(size)
        parcel.writeString(bucketId)
        parcel.writeString(bucketDisplayName)
        parcel.writeString(mimeType)
        parcel.writeByte(if (isSelect) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android rebuilds a parcelled object through a static field named CREATOR, which this named
     * companion supplies.
     */
    companion object CREATOR : Parcelable.Creator<MyMediaBean> {
        override fun createFromParcel(parcel: Parcel): MyMediaBean {
            return MyMediaBean(parcel)
        }

        override fun newArray(size: Int): Array<MyMediaBean?> {
            return arrayOfNulls(size)
        }
    }

}
