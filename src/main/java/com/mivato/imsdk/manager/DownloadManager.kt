package com.mivato.imsdk.manager

import com.mivato.im.util.AESUtil
import com.mivato.imsdk.callback.IMCallback
import com.mivato.network.OkHttpHelper
import com.mivato.network.annotation.Api
import com.mivato.network.annotation.Get
import com.mivato.network.annotation.LogLevel
import com.mivato.network.annotation.Url
import com.mivato.network.call.AbsCall
import com.mivato.network.interceptor.LogInterceptor
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Executors

/**
 * Downloads a file into place. When both key and iv are given the stored bytes are AES/CBC
 * encrypted (as AESUtil writes them) and are decrypted on the way to the file.
 */
object DownloadManager {
    private val executor = Executors.newCachedThreadPool()

    @Api
    internal interface DownloadApi {
        @LogLevel(LogInterceptor.Level.BASIC)
        @Get
        fun download(@Url url: String): AbsCall<Response>
    }

    /**
     * Asynchronous; the callback runs on the download thread.
     */
    fun download(url: String, key: ByteArray?, iv: ByteArray?, file: File, callback: IMCallback<File>) {
        download(url, key, iv, file, { _, _ -> }, callback)
    }

    /**
     * Asynchronous with progress (current, total); both run on the download thread.
     */
    fun download(url: String, key: ByteArray?, iv: ByteArray?, file: File, onProgress: (Long, Long) -> Unit, callback: IMCallback<File>) {
        executor.execute {
            try {
                download(url, key, iv, file, onProgress)
            } catch (e: Exception) {
                callback.onFailure(e)
                return@execute
            }
            callback.onSuccess(file)
        }
    }

    /**
     * Blocking: returns once the whole file is written, or throws.
     */
    fun download(url: String, key: ByteArray?, iv: ByteArray?, file: File, onProgress: (Long, Long) -> Unit) {
        val response = OkHttpHelper.SINGLETON.getCaller(DownloadApi::class.java).download(url).execute()
        response.use {
            if (!it.isSuccessful) throw IOException("Download failed: HTTP " + it.code())
            val body = it.body()!!
            val total = body.contentLength()
            val aes = if (key != null && iv != null) AESUtil.getDecrypt(key, iv) else null
            body.byteStream().use { input ->
                FileOutputStream(file).use { output ->
                    val buffer = ByteArray(16 * 1024)
                    var current = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read == -1) break
                        if (aes == null) output.write(buffer, 0, read) else aes.update(buffer, 0, read)?.let { b -> output.write(b) }
                        current += read
                        onProgress(current, total)
                    }
                    if (aes != null) output.write(aes.finish())
                }
            }
        }
    }
}
