/*
 * Turns a media-picker result into the group's new head image by opening the crop screen on the
 * first item's URI. When the crop finishes, it records the cropped path on the activity,
 * compresses that image into a fixed head.jpg in the thumbnail cache, and sends that file's path
 * to the view model's updateHeadImg.
 */
package com.mivato.contact.ui.activity.groupchat

import android.content.Intent
import android.net.Uri

import com.mivato.img.bean.CompressParam
import com.mivato.img.util.BitmapUtil
import com.mivato.pub.util.CacheUtil
import com.mivato.pub.view.activity.ImgCropActivity
import com.mivato.pub.view.activity.selector.model.MyMediaBean

import java.io.File

class PickImageListener(
    private val activity: GroupChatSettingActivity
) : Function1<List<MyMediaBean>, Unit> {

    /**
     * Only the first item is used; an empty list throws IndexOutOfBoundsException before the crop
     * screen opens.
     */
    override fun invoke(it: List<MyMediaBean>) {
        ImgCropActivity.start(
            activity.supportFragmentManager,
            activity.mContext, Uri.parse(it[0].data)
        ) { requestCode: Int, resultCode: Int, data: Intent? ->
            // the crop screen reports a finished crop with result code 200
            if (resultCode == ImgCropActivity.RESULT_CODE) {
                val path: String = data!!.getStringExtra("path") ?: ""
                activity.groupHead = path
                // compress the cropped image into the thumbnail cache before uploading it
                val file = File(CacheUtil.IMG_THUMB_PATH + File.separator + "head.jpg")
                // Creates the cache directory if it is absent; the fixed file name means each new
                // head image replaces the previous one.
                file.parentFile.mkdirs()
                file.createNewFile()
                BitmapUtil.compress(
                    File(path),
                    file,
                    CompressParam(1024, 1024, 56 * 1024)
                )
                activity.viewModel.updateHeadImg(activity.jeeGroupId, file.absolutePath)
            }
        }
    }
}
