/*
 * Shows one image full screen in a zoomable view, entered through a shared-element transition from
 * the view that was tapped. start() packs the image bean into the intent, and initView() reads it
 * back and loads it through Glide. The enter transition is held back until that load succeeds, and
 * the screen closes if it fails. A tap goes back. A long press offers to save the image to the
 * gallery once enough free storage is confirmed.
 */
package com.mivato.contact.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.github.chrisbanes.photoview.PhotoView
import com.mivato.common.base.IBaseView
import com.mivato.common.base.IPresenter
import com.mivato.common.util.device.SDCardUtil
import com.mivato.contact.R
import com.mivato.contact.ui.dialog.SavePictureDialog
import com.mivato.pub.base.WTActivity
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.SaveBitmapUtils
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.util.glide.FileImgBean
import com.mivato.pub.view.dialog.DialogManage

class PhotoPreviewActivity : WTActivity<IBaseView, IPresenter<IBaseView>>() {
    private val pvPhotoPreview: PhotoView by lazy { findViewById(R.id.pv_photo_preview) }
    /**
     * Read lazily from the extras that start() writes, so launching this screen any other way
     * leaves nothing to cast.
     */
    private val imgPath: FileImgBean by lazy { intent.getSerializableExtra(IMG_PATH) as FileImgBean }
    override fun initLayoutId(): Int = R.layout.activity_photo_preview
    override fun immersive(): Boolean = true
    override fun initStatusBarColor(): Int =
        ContextCompat.getColor(this, R.color.bg_color_ff000000)

    override fun initView() {
        pvPhotoPreview.transitionName = TRANSITION_NAME
        // Holds the transition so it does not animate into an empty view. It resumes only in the
        // success callback below.
        supportPostponeEnterTransition()
        GlideUtils.setImageListener(pvPhotoPreview, imgPath, {
            supportStartPostponedEnterTransition()
        }, {
            // On a failed load the screen closes instead of staying blank with its transition
            // still postponed.
            finish()
        })
    }

    override fun setListener() {
        pvPhotoPreview.clickWithTrigger { onBackPressed() }
        pvPhotoPreview.setOnLongClickListener {
            val savePictureDialog = SavePictureDialog.newInstance()
            savePictureDialog.setOnSaveListener {
                // Only save when more than 100 MB of storage is free
                if (SDCardUtil.getAvailableSize() / 1024 / 1024 > 100) {
                    DialogManage.showLoading(this)
                    GlideUtils.getGlideBitmap(this, imgPath, {
                        SaveBitmapUtils.saveImageToGallery2(it) {
                            DialogManage.dismissLoading()
                            ToastUtil.show("已保存到系统相册")
                        }
                    }, {
                        DialogManage.dismissLoading()
                    })
                } else {
                    ToastUtil.show("内存已满，请清理空间后操作")
                }
            }
            savePictureDialog.show(supportFragmentManager)
            // Returning true consumes the long press.
            true
        }
    }

    override fun initData() {

    }

    companion object {
        private const val IMG_PATH = "imgPath"
        private const val TRANSITION_NAME = "PhotoView"
        fun start(context: Context, view: View, bean: FileImgBean) {
            // With no image path the preview is never opened.
            bean.imgPath ?: return
            val bundleOf = bundleOf(Pair(IMG_PATH, bean))
            val intent = Intent(context, PhotoPreviewActivity::class.java)
            intent.putExtras(bundleOf)
            // A non-Activity context yields null options, so the screen opens without the
            // shared-element animation.
            val options = (context as? Activity)?.let {
                ActivityOptionsCompat.makeSceneTransitionAnimation(it, view, TRANSITION_NAME).toBundle()
            }
            context.startActivity(intent, options)
        }

    }
}
