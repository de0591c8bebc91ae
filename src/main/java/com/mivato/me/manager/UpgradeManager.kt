/*
 * Checks the server for a newer client version and guides the user through upgrading. init asks
 * the navigator endpoint for version data and stores it, with the package descriptor, in the
 * singleton's fields. checkUpgrade then shows a forced or normal popup, or deletes the cached apk
 * when the app is current. A popup installs the cached apk only when its MD5/SHA1 digest matches
 * the descriptor's signature; otherwise downLoadApk fetches it and reports progress as
 * notifications. Register setOnUpgradeListener before the network reply arrives, or the result is
 * missed.
 */
package com.mivato.me.manager

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.mivato.common.util.device.AppUtil
import com.mivato.common.util.file.FileUtil
import com.mivato.im.bean.bo.FileDesc
import com.mivato.im.util.TiMD5AndSHA1
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.bean.ClientVersionBean
import com.mivato.imsdk.callback.IMCallback
import com.mivato.imsdk.manager.DownloadManager
import com.mivato.me.enum_.DownLoadType
import com.mivato.me.ext.showAppUpgradePop
import com.mivato.me.ext.time
import com.mivato.me.manager.ext.cancelNotification
import com.mivato.me.manager.ext.notifyFailure
import com.mivato.me.manager.ext.notifyLoading
import com.mivato.me.manager.ext.notifySuccess
import com.mivato.me.popupwindow.AppUpgradeForcePop
import com.mivato.me.popupwindow.AppUpgradeLoadingPop
import com.mivato.me.popupwindow.AppUpgradeNormalPop
import com.mivato.me.util.ApkUtil
import com.mivato.me.util.FileUtils
import com.mivato.network.OkHttpHelper
import com.mivato.network.callback.Callback
import com.mivato.pub.http.INavigatorApi
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.util.UserManager
import com.brilerix.ticommon.timessage.TiMessageParser

import okhttp3.Response

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UpgradeManager {

    /**
     * Called with true when the server version is newer, and with false only when no upgrade is
     * found and isCheckType is true.
     */
    private var onUpgradeListener: ((isUpgrade: Boolean) -> Unit)? = null
    private var appVersionFromServer: String? = ""
    private var appCurrentVersion: String? = ""
    private var appVersionMin: String? = ""
    /**
     * Supplies the uri, key, iv and expected signature that downloading and verification use.
     */
    internal var packageFileDesc: FileDesc? = null
    /**
     * Refreshed by checkShowDialog; true suppresses the normal popup unless isCheckType is true.
     */
    private var isShowToday: Boolean? = false
    /**
     * When true, the normal popup appears even if it was already shown today, and a no-upgrade
     * result is reported to the listener.
     */
    private var isCheckType: Boolean? = false
    private var urlDownLoad: String? = ""
    /**
     * Assigned only in init's success callback, so every upgrade and download path depends on that
     * reply having arrived.
     */
    private lateinit var apkPath: String
    private var updateContent: String? = ""
    /**
     * Blocks a second download; set on the first progress callback and cleared on success or
     * failure.
     */
    private var isDownLoad: Boolean? = false
    /**
     * Posts toasts and popup updates to the main thread, since downLoadApk can be reached from an
     * IO coroutine.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Kept so a failed download can re-enable the forced popup's upgrade button.
     */
    private var forcePop: AppUpgradeForcePop? = null

    companion object {

        /**
         * One shared instance, so fields from an earlier init remain until the next reply
         * overwrites them.
         */
        val instance by lazy (LazyThreadSafetyMode.SYNCHRONIZED) {
            UpgradeManager()
        }

        /**
         * SharedPreferences key holding the time value recorded when the normal popup was
         * answered.
         */
        const val UPGRADE = "upgrade_today"
    }
    /**
     * 检查更新：调用方只需要传入当前页的context即可
     */
    fun init(context: Context, isCheckType: Boolean? = false): UpgradeManager {
        this.isCheckType = isCheckType
        OkHttpHelper.SINGLETON
            .getCaller(INavigatorApi::class.java)
            .getNavigator(
                    "vendor.example",
                    "android",
                    AppUtil.getVersionName(context))
            .enqueue(object : Callback<Response> {
                override fun onSuccess(response: Response?) {
                    // header 15 carries the client version info
                    val clientVersionBean = TiMessageParser.parse(response?.body()?.bytes()).getHeader(15.toByte()).getObject(ClientVersionBean::class.java)
                    appVersionFromServer = clientVersionBean?.newUpdateVersion!!
                    appCurrentVersion = AppUtil.getVersionName(context)
                    appVersionMin = clientVersionBean.minUpdateVersion
                    packageFileDesc = clientVersionBean.packageFileDesc
                    updateContent = clientVersionBean.updateContecnt
                    // The cache name embeds the server version, so an apk saved for another
                    // version never matches this path.
                    apkPath = context.cacheDir.absolutePath + "/wutong_${appVersionFromServer}.apk"
                    checkUpgrade(context)
                }

                override fun onFailure(e: Exception) {
                    // On failure only a toast appears; the listener is not called and no popup is
                    // shown.
                    ToastUtil.show("网络异常，请稍后重试")
                }
            })
        return this
    }

    private fun checkUpgrade(context: Context) {
        // Only a result of 1 counts as a newer server version; 0 and -1 fall through to the
        // no-upgrade branch.
        if (FileUtils.compareVersion(appVersionFromServer!!, appCurrentVersion!!) == 1) {
            onUpgradeListener?.invoke(true)
            //比较最小支持版本是否大于当前版本号，如果大于需强制升级
            when (FileUtils.compareVersion(appVersionMin!!, appCurrentVersion!!)) {
                -1, 0 -> normalUpgrade(context)
                // If the minimum supported version is above the current one the upgrade is forced,
                // e.g. minimum 2.0.0 against current 1.9.0; results of 0 or -1 give the normal
                // popup.
                1 -> forceUpgrade(context)
                else -> {
                }
            }
        } else {
            if (isCheckType!!) onUpgradeListener?.invoke(false)
            // The file check and delete run on the IO dispatcher to keep file access off the
            // caller's thread.
            GlobalScope.launch(Dispatchers.IO) {
                if (ApkUtil.exists(apkPath)!!) {
                    FileUtil.delete(apkPath)
                }
            }
        }
    }

    private fun forceUpgrade(context: Context) {
        //设置强制升级弹窗
        val forcePop = AppUpgradeForcePop(context)
        this.forcePop = forcePop
        forcePop.setUpdateContent(updateContent!!)
        forcePop.setVersionName("最新版本:  ${appVersionFromServer!!}")
        // The popup is not dismissed here, so the forced popup stays on screen while the download
        // runs.
        forcePop.setOnUpgradeClickListener {
            //当点击升级的时候直接下载包
            if (ApkUtil.exists(apkPath)!!) {
                //校验apk包
                val signatureVerifyFile = TiMD5AndSHA1.MD5AndSHA1(File(apkPath))
                // A cached file whose digest differs from the signature is deleted and downloaded
                // again on the IO dispatcher.
                if (!signatureVerifyFile.contentEquals(packageFileDesc?.signature)) {
                    GlobalScope.launch(Dispatchers.IO) {
                        FileUtil.delete(apkPath)
                        downLoadApk(context)
                    }
                } else {
                    ApkUtil.installApk(File(apkPath))
                }
            } else {
                downLoadApk(context)
            }
        }
        context.showAppUpgradePop(forcePop)
    }

    /**
     * 设置普通升级弹窗
     */
    private fun normalUpgrade(context: Context) {
        // Must run before the test below so isShowToday reflects the stored value.
        checkShowDialog()
        if (isCheckType!! || !(isShowToday!!)) {
            val normalPop = AppUpgradeNormalPop(context)
            normalPop.setUpdateContent(updateContent!!)
            normalPop.setVersionName("最新版本:  ${appVersionFromServer!!}")
            normalPop.setOnNextUpgradeClickListener {
                normalPop.dismiss()
                // Recording the time makes later automatic checks with the same time value skip
                // this popup.
                UserManager.SINGLETON.getSharedPreferencesHelper().putString(UPGRADE, time)
            }
            normalPop.setOnUpgradeClickListener {
                //处理当取消所有的动画后的操作
                normalPop.dismissWith {
                    if (ApkUtil.exists(apkPath)!!) {
                        val signatureVerifyFile = TiMD5AndSHA1.MD5AndSHA1(File(apkPath))
                        if (!signatureVerifyFile.contentEquals(packageFileDesc?.signature)) {
                            GlobalScope.launch(Dispatchers.IO) {
                                FileUtil.delete(apkPath)
                                downLoadApk(context)
                            }
                        } else {
                            ApkUtil.installApk(File(apkPath))
                        }
                    } else {
                        downLoadApk(context)
                    }
                    UserManager.SINGLETON.getSharedPreferencesHelper().putString(UPGRADE, time)
                }
            }
            context.showAppUpgradePop(normalPop)
        }
    }

    /**
     * 查看今日是否已经提起展示过弹窗
     * 如果结果相同表明当前时间下已经显示过
     */
    private fun checkShowDialog() {
        // The empty default never equals a recorded time value, so the popup shows until something
        // has been stored.
        val upgrade_today = UserManager.SINGLETON.getSharedPreferencesHelper().getString(UPGRADE, "")
        isShowToday = upgrade_today == time
    }

    private fun showDownLoading(context: Context) {
        val loadingPop = AppUpgradeLoadingPop(context)
        loadingPop.setUrl(urlDownLoad!!)
        loadingPop.setFilePath(apkPath)
        loadingPop.setVersionName("最新版本:  ${appVersionFromServer!!}")
        context.showAppUpgradePop(loadingPop)
    }

    /**
     * 下载APK
     */
    internal fun downLoadApk(context: Context) {
        // A repeated request only shows a toast; it is posted because this may run on an IO
        // coroutine.
        if (isDownLoad!!) {
            handler.post {
                ToastUtil.show("正在下载，请稍后")
            }
            return
        }
        // The persistent URL comes from the descriptor's uri; the key and iv go to the download
        // together with the target file.
        val url = IMSdk.SINGLETON.navigatorManager.getPersistFileUrl(packageFileDesc?.uri)
        DownloadManager.download(url, packageFileDesc?.key, packageFileDesc?.iv,
                File(apkPath), { totalLength, currentLength ->
            isDownLoad = true
            // The percentage is truncated to an Int before the progress notification is updated.
            val percent = FileUtils.getPercent(totalLength, currentLength).toInt()
            notifyLoading(context, percent, handler)
        }, object : IMCallback<File> {
            override fun onSuccess(file: File) {
                isDownLoad = false
                this@UpgradeManager.cancelNotification(context, DownLoadType.LOADING.code)
                val signatureVerifyFile = TiMD5AndSHA1.MD5AndSHA1(file)
                // The apk is installed only when its digest matches the descriptor's signature.
                if (signatureVerifyFile.contentEquals(packageFileDesc?.signature)) {
                    notifySuccess(context, handler)
                    ApkUtil.installApk(file)
                } else {
                    isDownLoad = false
                    this@UpgradeManager.cancelNotification(context, DownLoadType.LOADING.code)
                    notifyFailure(context, handler)
                    // The upgrade button is re-enabled so the user can retry from the forced
                    // popup.
                    handler.post { forcePop?.enableUpgrade() }
                }
            }

            override fun onFailure(e: Exception) {
                isDownLoad = false
                this@UpgradeManager.cancelNotification(context, DownLoadType.LOADING.code)
                notifyFailure(context, handler)
                handler.post { forcePop?.enableUpgrade() }
            }
        })
    }

    /**
     * Returns this so it can be chained with init on the shared instance.
     */
    fun setOnUpgradeListener(onUpgradeListener: (Boolean) -> Unit): UpgradeManager {
        this.onUpgradeListener = onUpgradeListener
        return this
    }
}
