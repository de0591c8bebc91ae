/*
 * Extension helpers for profile screens. They shift a view below the status bar, format byte sizes
 * through FileUtils, copy login info into a UserBean, build a cached head-image thumbnail and
 * report free space on the cache directory's partition. Except fileSize, each result goes to a
 * callback instead of being returned. The helpers share no state. headImgCompress reuses any
 * non-empty thumbnail already under CacheUtil.IMG_THUMB_PATH.
 */
package com.mivato.me.ext

import android.content.Context
import android.os.StatFs
import android.view.View
import android.widget.LinearLayout

import androidx.activity.ComponentActivity

import com.mivato.im.bean.po.LoginInfoBean
import com.mivato.im.bean.po.UserBean
import com.mivato.img.bean.CompressParam
import com.mivato.img.util.BitmapUtil
import com.mivato.me.util.FileUtils
import com.mivato.me.util.ScreenUtils
import com.mivato.pub.util.CacheUtil

import java.io.File

fun View.setAutoStatusBar(activity: ComponentActivity) {
    //计算状态栏的高度
    val statusBarHeight = ScreenUtils.instance.getStatusBarHeight(activity)
    // The cast requires the view's parent to be a LinearLayout; any other layout params type
    // throws ClassCastException.
    val layoutParams: LinearLayout.LayoutParams =
        this.layoutParams as LinearLayout.LayoutParams
    layoutParams.setMargins(0, statusBarHeight, 0, 0)
    // Assigning layoutParams back applies the new top margin and triggers a relayout.
    this.layoutParams = layoutParams
}

/**
 * 文件大小
 * @receiver Long
 * @param showSuffix Boolean?
 * @return String
 */
fun Long.fileSize(showSuffix: Boolean? = true): String = FileUtils.formatFileSize(this, showSuffix!!)

fun LoginInfoBean.toUserBean(action: (userBean: UserBean) -> Unit) {
    val userBean = UserBean()
    userBean.id = id
    userBean.userName = userName
    userBean.gender = gender
    userBean.headImgId = headImgId
    userBean.fileDesc = fileDesc
    userBean.areaCode = areaCode
    userBean.areaName = areaName
    userBean.userBirthday = userBirthday
    userBean.signature = signature
    action(userBean)
}

/**
 * 创建头像缩略图
 */
fun <T> T.headImgCompress(originalFile: File, thumbPath : (path : String) -> Unit) {
    val thumbFile = File(CacheUtil.IMG_THUMB_PATH + File.separator + originalFile.name)
    // The thumbnail keeps the original file's name. A non-empty existing file is reused without
    // compressing, while a missing or zero-length one is regenerated.
    if (!thumbFile.exists() || thumbFile.length() == 0L) {
        thumbFile.parentFile.mkdirs()
        thumbFile.createNewFile()
        BitmapUtil.compress(originalFile, thumbFile, CompressParam(1024, 1024, 1024 * 56))
    }
    thumbPath(thumbFile.path)
}

fun <T> T.checkDataFileSize(context: Context, action: (size : String) -> Unit){
    val dataPath = context.cacheDir.absolutePath
    val statFs = StatFs(dataPath).apply { restat(dataPath) }
    // Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes give
    // 4,096,000.
    val size = statFs.availableBlocksLong * statFs.blockSizeLong
    val fileSizeString = FileUtils.formatFileSize(size, true)
    action(fileSizeString)
}
