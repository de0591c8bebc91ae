/*
 * Starts a file upload through JeeFileUpload. The uploader is built from IMSdk.SINGLETON's
 * navigator bean and the logged-in user's id, Token and Password, and each call gets a freshly
 * generated random key. Each Callback method forwards to the matching optional lambda. A lambda
 * left null means that event is silently dropped, and no thread switch is made here.
 */
package com.mivato.imsdk.manager

import com.mivato.im.bean.bo.UploadBack
import com.mivato.im.util.JeeFileUpload
import com.mivato.im.util.SecurityUtils
import com.mivato.imsdk.IMSdk

import java.io.File

object UploadManager {
    /**
     *
     * @param uploadType UploadType 上传到哪个位置
     * @param file  File 上传的文件
     * @param onSuccess Method?  (UploadBack) -> Unit
     * @param onProgress Method?  (Long, Long) -> Unit
     * @param onFailure Method?  (Exception) -> Unit
     */
    fun upload(
        uploadType: JeeFileUpload.UploadType,
        file: File, //上传的文件
        onSuccess: ((UploadBack) -> Unit)? = null,
        onProgress: ((Long, Long) -> Unit)? = null,
        onFailure: ((Exception) -> Unit)? = null,
    ) {
        // A new uploader is built on every call, so changed login details apply to the next
        // upload.
        JeeFileUpload(
            IMSdk.SINGLETON.navigatorManager.navigatorBean,
            IMSdk.SINGLETON.loginManager.loginInfoBean.id,
            IMSdk.SINGLETON.loginManager.loginInfoBean.Token,
            IMSdk.SINGLETON.loginManager.loginInfoBean.Password
        ).upload(uploadType, SecurityUtils.generateRandomKey(), file, object : JeeFileUpload.Callback {
            override fun onSuccess(uploadBack: UploadBack) {
                onSuccess?.invoke(uploadBack)
            }

            override fun onProgress(progress: Long, totalProgress: Long) {
                onProgress?.invoke(progress, totalProgress)
            }

            override fun onFailure(e: Exception) {
                onFailure?.invoke(e)
            }
        })
    }


}
