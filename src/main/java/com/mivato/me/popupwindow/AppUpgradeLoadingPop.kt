/*
 * A centred popup downloads an APK from url into filePath, shows its progress, and then installs
 * it. onCreate reads versionName and starts the download straight away, so setUrl, setFilePath and
 * setVersionName must be called before the popup is created. Progress callbacks update the bar,
 * the percentage label and the size label. Success hands the file to ApkUtil.installApk. Failure
 * turns the percentage label into a clickable retry that runs downLodApk again.
 */
package com.mivato.me.popupwindow

import android.content.Context
import android.os.SystemClock
import android.widget.ProgressBar
import android.widget.TextView
import com.mivato.common.util.file.FileUtil
import com.mivato.me.R
import com.mivato.me.ext.fileSize
import com.mivato.me.util.ApkUtil
import com.mivato.me.util.FileUtils
import com.mivato.network.OkHttpHelper
import com.mivato.network.callback.Callback
import com.mivato.network.callback.OnProgressListener
import com.mivato.pub.ext.clickWithTriggerCheckNet
import com.mivato.pub.ext.setTextColorExt
import com.mivato.pub.http.CommonApi
import com.lxj.xpopup.core.CenterPopupView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AppUpgradeLoadingPop(context: Context) : CenterPopupView(context) {

    /**
     * When this is null or blank, downLodApk returns without deleting, downloading or changing any
     * view.
     */
    private var url: String? = null
    private var filePath: String? = null
    private var versionName: String? = null
    /**
     * Assigned in onCreate and null before then, which is why every callback reaches these views
     * through ?.
     */
    var pbUpgrade: ProgressBar? = null
    var tvPercentage: TextView? = null
    var tvFileSize: TextView? = null

    override fun getImplLayoutId(): Int = R.layout._xpopup_upgrade_loading

    override fun onCreate() {
        super.onCreate()
        pbUpgrade = findViewById(R.id.pb_upgrade)
        tvPercentage = findViewById(R.id.tv_percentage)
        tvFileSize = findViewById(R.id.tv_file_size)
        val tvVersionName = findViewById<TextView>(R.id.tv_version_name)
        tvVersionName.text = versionName
        downLodApk()
    }

    internal fun downLodApk() {
        // The local copy lets Kotlin smart-cast url to non-null after the check, which it cannot
        // do on a mutable property.
        val url = url
        if (url.isNullOrBlank()) return
        // filePath must already be set, because java.io.File throws on a null path.
        val file = File(filePath)
        // Remove a previously downloaded file before starting a new download
        GlobalScope.launch {
            if (file.exists()) FileUtil.delete(File(filePath))
            OkHttpHelper.SINGLETON
                .getCaller(CommonApi::class.java)
                .download(url, File(filePath), object : OnProgressListener {
                    override fun onProgress(current: Long, total: Long) {
                        val percent = FileUtils.getPercent(current, total)
                        // toInt() converts whatever getPercent returns into the bar's integer
                        // progress, while the label shows the unconverted value.
                        pbUpgrade?.progress = percent.toInt()
                        tvPercentage?.text = "${percent}%"
                        tvFileSize?.text = "${current.fileSize(true)}/${total.fileSize()}"
                    }
                }).enqueue(object : Callback<File> {
                    override fun onSuccess(file: File?) {
                        // A null file skips the install and shows no failure state either.
                        file?.run {
                            // Blocks the thread running this callback for 500 ms before
                            // installing.
                            SystemClock.sleep(500)
                            ApkUtil.installApk(this)
                        }
                    }

                    override fun onFailure(exception: Exception?) {
                        // Each retry calls downLodApk again, which deletes the partial file first.
                        // The label is then made non-clickable until the next failure re-arms it.
                        tvPercentage?.isClickable = true
                        tvPercentage?.text = "下载失败，重新下载"
                        tvPercentage?.setTextColorExt(context, R.color.main_color)
                        tvPercentage?.clickWithTriggerCheckNet {
                            downLodApk()
                            tvPercentage?.isClickable = false
                        }
                    }
                })
        }
    }

    /**
     * Must be set before the popup is created, because onCreate starts the download with whatever
     * value is present.
     */
    fun setUrl(url: String) {
        this.url = url
    }

    fun setFilePath(filePath: String) {
        this.filePath = filePath
    }

    fun setVersionName(versionName: String) {
        this.versionName = versionName
    }

}
