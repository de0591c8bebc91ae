package com.mivato.pub.webview

import android.net.Uri
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.Gson
import com.mivato.common.util.file.EncryptUtil
import com.mivato.im.bean.bo.UploadBack
import com.mivato.im.enums.UploadQueueType
import com.mivato.im.enums.UploadType
import com.mivato.im.manager.UploadManager
import com.mivato.im.util.ShowLogUtil
import com.mivato.pub.view.activity.selector.MediaSelector
import com.mivato.pub.webview.bean.JSResult
import com.brilerix.ticommon.tiutil.TiObjectConverter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class JSJeeMedia(val _webView: WebView, _app: JeeWebApp) : BaseJsBridge(_webView, _app) {
    /**
     * One Gson instance, built on first use and shared by all three bridge methods.
     */
    private val gson: Gson by lazy {
        Gson()
    }

    @JavascriptInterface
    fun chooseImage(funcId: String, obj: String) {
        ShowLogUtil.error(obj)
        // JavascriptInterface methods run on the WebView's bridge thread, so starting the picker
        // is posted to the UI thread.
        webView.post {
            // Of the parsed fields, only count is read; it caps how many items the picker allows.
            val chooseMediaBean =
                gson.fromJson<ChooseMediaBean>(obj, ChooseMediaBean::class.java)
            MediaSelector.startMultipleImage(
                webView.context,
                chooseMediaBean.count
            ) { list ->
                GlobalScope.launch(Dispatchers.IO) {
                    // Runs on Dispatchers.IO because each item and its thumbnail are hashed here;
                    // an empty selection still answers with an empty tempFiles list.
                    val resultList = ArrayList<FileInfo>()
                    list.filterNotNull().forEach { item ->
                        //缩略图
                        val thumbnailData = item.thumbnail()
                        // Equal thumbnail data yields the same key, so a later entry replaces an
                        // earlier one in the shared map.
                        val thumbnailMD5 = EncryptUtil.md5Encrypt(thumbnailData.data?.toByteArray())
                        val thumbnailInfo = FileInfo()
                        thumbnailInfo.path = "jeemedia://$thumbnailMD5?type=image"
                        // Names come from the current millisecond, so items handled within the
                        // same millisecond get equal names.
                        thumbnailInfo.fileName = System.currentTimeMillis().toString() + ".jpg"
                        thumbnailInfo.width = thumbnailData.width
                        thumbnailInfo.height = thumbnailData.height
                        thumbnailInfo.size = thumbnailData.size
                        MediaMapUtils.getMediaMap()[thumbnailMD5] = thumbnailData
                        //原图
                        val dataInfo =
                            FileInfo()
                        val md5 = EncryptUtil.md5Encrypt(item.data?.toByteArray())
                        MediaMapUtils.getMediaMap()[md5] = item
                        dataInfo.path = "jeemedia://$md5?type=image"
                        dataInfo.fileName = System.currentTimeMillis().toString() + ".jpg"
                        dataInfo.thumbnail = thumbnailInfo
                        dataInfo.width = item.width
                        dataInfo.height = item.height
                        dataInfo.size = item.size
                        resultList.add(dataInfo)
                    }
                    // Exactly one success result is sent per picker callback, from the IO thread,
                    // and it holds every picked item.
                    successCallback(
                        funcId,
                        JSResult(
                            0,
                            "ok",
                            ResultBean(resultList)
                        )
                    )
                }
            }
        }
    }

    @JavascriptInterface
    fun chooseVideo(funcId: String, obj: String) {
        ShowLogUtil.error(obj)
        webView.post {
            val chooseMediaBean =
                gson.fromJson<ChooseMediaBean>(obj, ChooseMediaBean::class.java)
            MediaSelector.startMultipleVideo(
                webView.context,
                chooseMediaBean.count
            ) { list ->
                GlobalScope.launch(Dispatchers.IO) {
                    val resultList = ArrayList<FileInfo>()
                    list.filterNotNull().forEach { item ->
                        //缩略图
                        val thumbnailData = item.thumbnail()
                        val thumbnailMD5 = EncryptUtil.md5Encrypt(thumbnailData.data?.toByteArray())
                        val thumbnailInfo = FileInfo()
                        thumbnailInfo.path = "jeemedia://$thumbnailMD5?type=image"
                        thumbnailInfo.fileName = System.currentTimeMillis().toString() + ".jpg"
                        thumbnailInfo.width = thumbnailData.width
                        thumbnailInfo.height = thumbnailData.height
                        thumbnailInfo.size = thumbnailData.size
                        MediaMapUtils.getMediaMap()[thumbnailMD5] = thumbnailData
                        //视频
                        val dataInfo =
                            FileInfo()
                        val md5 = EncryptUtil.md5Encrypt(item.data?.toByteArray())
                        MediaMapUtils.getMediaMap()[md5] = item
                        // Same keying as images, but the type query is video, which uploadFile
                        // reads back.
                        dataInfo.path = "jeemedia://$md5?type=video"
                        dataInfo.fileName = System.currentTimeMillis().toString() + ".mp4"
                        dataInfo.width = item.width
                        dataInfo.height = item.height
                        // Videos expose their thumbnail as cover, not thumbnail, and also carry a
                        // duration.
                        dataInfo.cover = thumbnailInfo
                        dataInfo.duration = item.getDuration()
                        dataInfo.size = item.size
                        resultList.add(dataInfo)
                    }
                    successCallback(
                        funcId,
                        JSResult(
                            0,
                            "ok",
                            ResultBean(resultList)
                        )
                    )
                }
            }
        }
    }

    @JavascriptInterface
    fun uploadFile(funcId: String, obj: String) {
        ShowLogUtil.error(obj)
        // Unlike the choose methods, nothing here needs the UI thread, so parsing and lookup go
        // straight to IO.
        GlobalScope.launch(Dispatchers.IO) {
            val uploadFileBean = gson.fromJson<UploadFileBean>(obj, UploadFileBean::class.java)
            val uri = Uri.parse(uploadFileBean.filePath)
            // If no stored item matches the host, the block is skipped and the page gets no
            // callback at all.
            MediaMapUtils.getMediaMap()[uri.host]?.run {
                val mediaData = data
                val type: String? = uri.getQueryParameter("type")
                when (type) {
                    "video" -> {
                    }
                    "image" -> {
                    }
                }
                ShowLogUtil.error("开始上传")
                // The stored item's data string is what gets handed to the upload task as its
                // path.
                startUpload(funcId, mediaData)
            }
        }
    }

    /**
     * 开始上传
     */
    private fun startUpload(funcId: String, path: String?) {
        val task = UploadManager.Task(UploadQueueType.MINI_PROGRAM, UploadType.PERSIST_FILE, path)
        val callback: UploadManager.Callback = object : UploadManager.Callback {
            override fun onSuccess(uploadBack: UploadBack) {
                // The returned file descriptor is turned into bytes by TiObjectConverter, then
                // Base64 without line breaks, so the page receives it as one single-line string.
                val fileDescString = Base64.encodeToString(TiObjectConverter.getBytes(uploadBack.fileDesc), Base64.NO_WRAP)
                val fileDesc = FileDesc(fileDescString)
                ShowLogUtil.error("上传完成${fileDesc}")
                successCallback(funcId, JSResult(0, "ok", fileDesc))
            }

            override fun onProgress(progress: Long, totalProgress: Long) {
                super.onProgress(progress, totalProgress)
                // Progress is a fraction, not a percent; 512 of 2048 gives 0.25. With a
                // totalProgress of 0, float division yields NaN or Infinity.
                val progressPercent = progress.toFloat() / totalProgress.toFloat()
                ShowLogUtil.error("上传进度${progressPercent}")
                progressCallback(funcId, progressPercent)
            }

            override fun onFailure(e: Exception) {
                ShowLogUtil.error("上传失败")
                // Every failure maps to the same ERR_10001 result, and the exception is not passed
                // to the page.
                failCallback(funcId, JSResult.ERR_10001)
            }
        }
        // The callback is attached before the task is queued with the singleton manager.
        task.setCallback(callback)
        UploadManager.SINGLETON.addTask(task)
    }

    /**
     * The payload returned by both choose methods, one FileInfo per picked item.
     */
    data class ResultBean(var tempFiles: List<FileInfo> = ArrayList())
    /**
     * For images, only thumbnail is set. For videos, cover and duration are set instead. Unset
     * fields stay null or 0.
     */
    class FileInfo {
        var path: String? = null
        var fileName: String? = null
        var size = 0L
        var thumbnail: FileInfo? = null
        var cover: FileInfo? = null
        var duration = 0L
        var width = 0
        var height = 0
    }

    private data class FileDesc(var fileDescString: String = "")
    /**
     * Gson fills these fields from the page's JSON argument.
     */
    private class ChooseMediaBean {
        var maxDuration = 0
        var maxSize = 0
        var count = 0
    }

    private class UploadFileBean {
        val filePath: String = ""
    }
}
