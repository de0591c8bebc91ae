/*
 * Hosts a mini program inside a web view and loads it either from a remote URL or from a locally
 * unpacked HTML bundle. The caller sets listeners and then calls setData, which runs initData to
 * choose the source. In mode 0, initData opens the most recently modified cached bundle, and if
 * that is not the current version it downloads and unzips the new one in the background. With no
 * cached bundle it downloads first, then loads the page or shows an empty page. Download and page
 * progress both go to onProgressListener, and onEndListener fires when loading completes or fails.
 */
package com.mivato.pub.view.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.mivato.common.util.file.ZipUtil
import com.mivato.common.util.log.ShowLogUtil
import com.mivato.im.bean.bo.AppBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.manager.DownloadManager
import com.mivato.pub.R
import com.mivato.pub.manage.EmptyManager
import com.mivato.pub.util.CacheUtil
import com.mivato.pub.webview.JeeWebApp
import com.mivato.pub.webview.JeeWebView
import com.mivato.pub.webview.MediaMapUtils

import java.io.File
import java.io.IOException

import kotlin.properties.Delegates

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @desc 小程序父布局
 */
class MiniProgramView: FrameLayout {

    private val flMiniWebViewContainer by lazy { findViewById<FrameLayout>(R.id.fl_mini_web_view_container) }
    private val wvMiniWebView by lazy { findViewById<JeeWebView>(R.id.wv_mini_web_view) }
    /**
     * Created on first use. Its retry callback reruns initData, so a retry repeats the whole
     * cache-or-download decision.
     */
    private val multiPageControl by lazy {
        EmptyManager.getEmptyNotNetwork(context, flMiniWebViewContainer) {
            initData()
        }
    }
    private var deviceId : Long by Delegates.notNull()
    private lateinit var appBean : AppBean
    private var onStartLoadListener: (() -> Unit)? = null
    /**
     * This has no default. setOnProgressListener must be called before setData, because both the
     * web view progress callback and downloadFile invoke it, and reading it unset throws.
     */
    private lateinit var onProgressListener : (Int) -> Unit
    private var onEndListener : (() -> Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_mini_program, this, true)
    }

    /**
     * This must run before load, isClose or any retry, since they read the lateinit appBean and
     * the notNull deviceId.
     */
    fun setData(deviceId: Long, appBean : AppBean){
        this.deviceId = deviceId
        this.appBean = appBean
        initView()
        initData()
        initListener()
    }

    private fun initData() {
        if(appBean.appMode == 0){
            val localNewExistFile = getLocalNewExistFile(appBean)
            if(localNewExistFile != null)  {
                load("file://${localNewExistFile.absolutePath}")
                //检测是否有新版本data
                val localFile = localNewExistFile.absolutePath
                // The current version's bundle lives at appId/appVersion/index.html. If the newest
                // folder on disk differs, for example version 3 on disk while appVersion is 4, the
                // old bundle stays on screen. The new version is fetched silently and becomes the
                // newest folder for the next load.
                val netWorkFile = getNetworkNewExistFile(appBean).absolutePath
                if(localFile != netWorkFile){
                    GlobalScope.launch(Dispatchers.IO) {
                        try {
                            downloadFile(appBean)
                        }catch (e : Exception){}
                    }
                }
            } else {
                onStartLoadListener?.invoke()
                GlobalScope.launch(Dispatchers.IO) {
                    val file : File? = try {
                        downloadFile(appBean)
                    }catch (e : Exception){
                        null
                    }
                    // This switches back to the main thread because load and showEmpty touch
                    // views.
                    GlobalScope.launch(Dispatchers.Main) {
                        if (file != null) load("file://${file.absolutePath}") else multiPageControl.showEmpty()
                        onEndListener?.invoke()
                    }
                }
            }
        } else {
            onStartLoadListener?.invoke()
            load(appBean.appUrl)
        }
    }

    private fun initListener(){
        wvMiniWebView.setOnProgressChanged {
            onProgressListener.invoke(it)
        }
        wvMiniWebView.setOnProgressComplete {
            onEndListener?.invoke()
        }
        wvMiniWebView.setOnReceivedError {
            multiPageControl.showEmpty()
            onEndListener?.invoke()
        }
    }

    /**
     * 本地存在最新的文件
     */
    private fun getLocalNewExistFile(appBean: AppBean) : File? {
        // Each subfolder under the appId directory holds one unpacked version. listFiles returns
        // null when the directory does not exist.
        var files: Array<File>? = File(CacheUtil.H5_RES_PATH + appBean.appId).listFiles()
        // Folders are ordered by modification time, newest first, so index 0 is the most recently
        // written version rather than the highest version number.
        if(files?.size ?: 0 > 1) files?.sortByDescending { it.lastModified() }
        if(files.isNullOrEmpty()) return null
        val file = File(files!![0].absolutePath + File.separator + "index.html")
        return if(file.exists()) file else null
    }

    /**
     * 返回网络最新的文件名字拼接路径
     */
    private fun getNetworkNewExistFile(appBean: AppBean) : File = File(CacheUtil.H5_RES_PATH + appBean.appId + File.separator + appBean.appVersion + File.separator + "index.html")

    /**
     * 文件下载
     */
    private fun downloadFile(appBean: AppBean) : File {
        ShowLogUtil.error("下载开始-------")
        val zipFile = File(CacheUtil.H5_RES_PATH + appBean.appId + File.separator + appBean.appVersion + File.separator + appBean.appName)
        // Comparing canonical paths rejects appId, version or name values that resolve outside the
        // cache root, such as ones containing "..".
        if (!isInsideH5ResPath(zipFile)) throw IOException("Invalid mini program path")
        zipFile.parentFile.mkdirs()
        zipFile.createNewFile()
        DownloadManager.download(IMSdk.SINGLETON.navigatorManager.getPersistFileUrl(appBean.appControllerFile.uri),
            appBean.appControllerFile.key,
            appBean.appControllerFile.iv,
            zipFile) { progress, total ->
            onProgressListener.invoke((progress.toFloat() / total * 100).toInt())
        }
        // The archive is unpacked beside the zip, so index.html is expected at the root of the
        // version folder.
        ZipUtil.unzip(zipFile, zipFile.parentFile)
        ShowLogUtil.error("下载完成-------")
        return File(zipFile.parentFile.absolutePath + File.separator + "index.html")
    }

    private fun isInsideH5ResPath(file: File): Boolean {
        val base = File(CacheUtil.H5_RES_PATH).canonicalPath
        // A canonical path drops the trailing separator, so it is added back when the configured
        // root had one. Without it, a sibling folder whose name starts with the root name would
        // also pass.
        val prefix = if (CacheUtil.H5_RES_PATH.endsWith(File.separator) && !base.endsWith(File.separator)) base + File.separator else base
        return file.canonicalPath.startsWith(prefix)
    }

    private fun initView(){

    }

    fun setOnStartLoadListener(onStartLoadListener : () -> Unit){
        this.onStartLoadListener = onStartLoadListener
    }

    fun setOnProgressListener(onProgressListener: (progress : Int) -> Unit){
        this.onProgressListener = onProgressListener
    }

    fun setOnEndListener(onEndListener : () -> Unit){
        this.onEndListener = onEndListener
    }

    fun load(url : String){
        val app = JeeWebApp(appBean.appId, "", deviceId, url)
        wvMiniWebView.open(app)
    }

    fun isClose(close: (Boolean) -> Unit){
        //是否可以返回上一页
        wvMiniWebView.evaluateJavascript("JeeWeb.shouldNavigateBack()"){ result ->
            if(TextUtils.equals("null", result)){
                close.invoke(true)
            }else{
                // A "null" result is treated as closable above. Otherwise only "true", in any
                // letter case, parses to true, and any other text counts as false.
                close.invoke(result.toBoolean())
            }
        }
    }

    /**
     * 页面移除等时调用
     */
    fun destroy(){
        // The shared media map is cleared first. JavaScript is then disabled and history and views
        // are cleared, so the page stops running before the web view is destroyed.
        MediaMapUtils.getMediaMap().clear()
        wvMiniWebView.stopLoading()
        wvMiniWebView.getSettings().javaScriptEnabled = false
        wvMiniWebView.clearHistory()
        wvMiniWebView.clearView()
        wvMiniWebView.removeAllViews()
        wvMiniWebView.destroy()
    }
}
