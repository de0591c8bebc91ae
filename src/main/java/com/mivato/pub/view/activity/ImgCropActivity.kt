/*
 * Lets the user crop an image inside a square frame and returns the saved file's path. start puts
 * the source Uri in the intent and launches through ActivityResultUtil with the caller's callback.
 * initView sizes the crop window from the screen width, and initData loads the Uri into the crop
 * view. The title bar's right button runs generateUriAndReturn, which writes the bitmap to a
 * timestamped file under CacheUtil.IMG_PATH and finishes with RESULT_CODE and the PATH extra.
 * Every early return in that method leaves the activity open with no result set.
 */
package com.mivato.pub.view.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager

import androidx.fragment.app.FragmentManager

import com.mivato.common.base.IBaseView
import com.mivato.common.base.IPresenter
import com.mivato.common.util.activityresultutil.ActivityResultUtil
import com.mivato.common.util.activityresultutil.OnActivityResultCallBack
import com.mivato.img.util.BitmapUtil
import com.mivato.network.util.NetworkStateHelper
import com.mivato.pub.R
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.databinding.ActivityCropImageWTBinding
import com.mivato.pub.util.CacheUtil
import com.mivato.pub.util.GlideUtils

import java.io.File
import java.io.FileOutputStream

import org.greenrobot.eventbus.EventBus

class ImgCropActivity :
        WTActivity2<IBaseView, IPresenter<IBaseView>, ActivityCropImageWTBinding>() {

    companion object {
        const val RESULT_CODE = 200
        private const val URI = "uri"
        const val PATH = "path"

        fun start(
                fragmentManager: FragmentManager,
                context: Context,
                uri: Uri,
                onActivityResultCallBack: OnActivityResultCallBack
        ) {
            val intent = Intent(context, ImgCropActivity::class.java).apply {
                putExtra(URI, uri)
            }
            ActivityResultUtil.startActivityForResult(
                fragmentManager, intent, onActivityResultCallBack
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initLayoutId() = R.layout.activity_crop_image_w_t

    override fun initView() {
        //修改ClipImageView裁剪框宽高比为1：1
        viewBinding.clipView.setCropWindowSize(screenWidth - 30, screenWidth - 30)
    }

    override fun setListener() {
        viewBinding.titleBar.tvRight.setOnClickListener {
            //点击确定按钮
            generateUriAndReturn()
        }
    }

    override fun initData() {
        val uri: Uri? = intent.getParcelableExtra(URI)
        uri?.let {
            // A Uri without a scheme is treated as a bare filesystem path and wrapped as a file
            // Uri. path!! throws if that Uri has no path.
            if (it.scheme == null) {
                GlideUtils.setImage(viewBinding.clipView, Uri.fromFile(File(it.path!!)))
            } else {
                GlideUtils.setImage(viewBinding.clipView, it)
            }
        }
    }

    /**
     * 对剪裁之后的图片进行处理-生成Uri并且通知结果
     */
    private fun generateUriAndReturn() {
        // Without network the user gets a toast and stays on the crop screen; nothing is written.
        if (!NetworkStateHelper.SINGLETON.isAvailable()) {
            toastShort("网络异常，请稍后重试")
            return
        }
        //获取剪裁的图片
        val zoomedCropBitmap = viewBinding.clipView.cropBitmap

        if (zoomedCropBitmap == null) {
            Log.e("android", "zoomedCropBitmap == null")
            return
        }
        //建立输出文件
        val file: File = File(CacheUtil.IMG_PATH +  File.separator + System.currentTimeMillis() + ".jpg")
        // mkdirs creates any missing directories; its false result when the directory already
        // exists is ignored.
        file.parentFile.mkdirs()
        try {
            file.createNewFile()
        } catch (e: java.io.IOException) {
            e.printStackTrace()
            return
        }
        try {
            // 将剪裁后的图片写入文件
            FileOutputStream(file).use { outputStream ->
                outputStream.write(BitmapUtil.bitmap2ByteArray(zoomedCropBitmap))
                outputStream.flush()
            }
        } catch (e: java.io.IOException) {
            e.printStackTrace()
            return
        }
        val data = Intent()
        data.putExtra(PATH, file.absolutePath)
        // The result code is the custom 200, not RESULT_OK, so callers must compare against
        // RESULT_CODE.
        setResult(RESULT_CODE, data)
        finish()
    }

    /**
     * Recomputed on every access from the default display's current metrics, in pixels.
     */
    val screenWidth: Int
        get() {
            val outMetrics = DisplayMetrics()
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(outMetrics)
            return outMetrics.widthPixels
        }


}
