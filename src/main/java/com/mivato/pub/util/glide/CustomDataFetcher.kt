/*
 * Downloads the image a FileImgBean describes over HTTP and hands Glide the bytes as a ByteBuffer,
 * running them through AESUtil.decrypt first when the bean has both a key and an iv. Glide calls
 * loadData, which returns at once; the result or failure arrives later through the callback, from
 * an IO coroutine. A null bean or a null path fails immediately without starting the coroutine.
 */
package com.mivato.pub.util.glide

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.mivato.im.util.AESUtil
import java.io.IOException
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 自定义DataFetcher
 * 真正处理子线程请求网络中转换二进制图片流[ByteBuffer]以及异常回调，data返回
 *
 */
class CustomDataFetcher(private val fileDesc: FileImgBean?) : DataFetcher<ByteBuffer> {

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in ByteBuffer>) {
        // Both checks report through the callback rather than throwing, so Glide treats them as
        // ordinary load failures.
        if (fileDesc == null) {
            callback.onLoadFailed(Exception("Image description is null"))
            return
        }
        if (fileDesc.imgPath == null) {
            callback.onLoadFailed(Exception("Image path is null"))
            return
        }
        // The work runs on Dispatchers.IO because call.execute() blocks until the whole response
        // is received.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val okHttpClient = OkHttpClient()
                if (fileDesc.imgPath != null) {
                    // A malformed path makes url() throw IllegalArgumentException, which the catch
                    // below reports through onLoadFailed.
                    val request: Request = Request.Builder().url(fileDesc.imgPath).build()
                    val call = okHttpClient.newCall(request)
                    val response = call.execute()
                    // Any non-2xx status, such as 404, becomes an IOException and is reported
                    // through the catch block instead of being decoded.
                    if (!response.isSuccessful) {
                        response.close()
                        throw IOException("Image request failed with HTTP " + response.code())
                    }
                    var decrypt: ByteArray? = response.body()?.bytes()
                    var imgByte: ByteBuffer
                    // Decryption needs both values. If only one of key or iv is set, the raw
                    // downloaded bytes are delivered unchanged.
                    if (fileDesc.key != null && fileDesc.iv != null) {
                        imgByte = ByteBuffer.wrap(
                            AESUtil.decrypt(
                                fileDesc.key,
                                fileDesc.iv,
                                decrypt
                            )
                        )
                    } else {
                        imgByte = ByteBuffer.wrap(decrypt)
                    }
                    callback.onDataReady(imgByte)
                }
            } catch (e: Exception) {
                // Network, HTTP and decryption errors all end here as a single onLoadFailed call.
                e.printStackTrace()
                callback.onLoadFailed(e)
            }
        }
    }

    /**
     * 获取自定义返回值类型
     */
    override fun getDataClass(): Class<ByteBuffer> {
        // This must match the ByteBuffer type parameter so that Glide picks decoders that accept
        // ByteBuffer input.
        return ByteBuffer::class.java
    }

    /**
     * @return 返回图形数据源的来源
     */
    override fun getDataSource(): DataSource {
        // REMOTE tells Glide the bytes came from the network, which its disk-cache strategy takes
        // into account.
        return DataSource.REMOTE
    }

    override fun cancel() {
    }

    override fun cleanup() {
    }
}
