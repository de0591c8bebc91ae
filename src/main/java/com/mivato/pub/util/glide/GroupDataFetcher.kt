/*
 * Builds a group avatar. Each member's bitmap is fetched through GlideUtils.getGlideBitmap, or
 * decoded from the default head drawable when the member has no path. TeamHeadSynthesizer then
 * merges the bitmaps, and the result is compressed as PNG into an in-memory buffer and given to
 * Glide as an InputStream. The work runs on an IO coroutine and reports only through the callback.
 */
package com.mivato.pub.util.glide

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.mivato.common.util.device.AppUtil
import com.mivato.pub.R
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.TeamHeadSynthesizer
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Glide 自定义 data加载，主要用为群聊头像合成
 */
class GroupDataFetcher(private val groupFileDesc: GroupHeadBean?) : DataFetcher<InputStream> {
    /**
     * This buffer receives the PNG bytes and is shared with the lazy input stream below.
     */
    private val baos: ByteArrayOutputStream by lazy { ByteArrayOutputStream() }
    /**
     * The stream copies the buffer's bytes on first access, so that access must come only after
     * compress has finished writing.
     */
    private val byteArrInputStream: ByteArrayInputStream by lazy {
        ByteArrayInputStream(baos.toByteArray())
    }

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {

        // A group with no members fails at once, with no coroutine started.
        if (groupFileDesc == null || groupFileDesc.fileImgBeans.size == 0) {
            callback.onLoadFailed(IllegalArgumentException("group head has no members"))
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val bitmapList = mutableListOf<Bitmap>()
                groupFileDesc.fileImgBeans.forEach {
                    // A null member and a member without a path both get the default head image.
                    val bitmap = if (it?.imgPath != null) {
                        GlideUtils.getGlideBitmap(AppUtil.getApplication(), it)
                    } else {
                        //使用默认图片
                        BitmapFactory.decodeResource(
                            AppUtil.getApplication().resources,
                            R.drawable.ic_default_head
                        )
                    }
                    // Bitmaps that come back null are skipped, so the synthesizer may receive
                    // fewer bitmaps than there are members.
                    bitmap?.let { bitmapList.add(it) }
                }
                // PNG is lossless, so Android ignores the quality value of 100.
                TeamHeadSynthesizer().load(bitmapList).compress(
                    Bitmap.CompressFormat.PNG,
                    100,
                    baos
                )
                // This is the first access to the lazy stream, so its snapshot holds the complete
                // PNG.
                callback.onDataReady(byteArrInputStream)
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onLoadFailed(e)
            }
        }
    }

    override fun cancel() {

    }

    override fun cleanup() {
        // Closing byte-array streams frees no resources; the buffers are reclaimed by garbage
        // collection.
        baos.close()
        byteArrInputStream.close()
    }

    /**
     * InputStream matches the registered data type, so Glide decodes the result with its stream
     * decoders.
     */
    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }
}
