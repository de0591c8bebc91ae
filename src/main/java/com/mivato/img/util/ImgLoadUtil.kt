/*
 * Wraps Glide so that each call first returns early when the context is an Activity that is
 * already destroyed. The destroyed check only runs on API 17 and up, where isDestroyed exists.
 * View-bound loads use Glide.with(context), so they follow that context's lifecycle. The two
 * getters use the application context instead and block until a result is ready.
 */
package com.mivato.img.util

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.io.File

/**Glide加载图片工具*/
object ImgLoadUtil {
    /**加载图片*/
    fun load(context: Context, model: Any, imgView: ImageView) {
        // Glide rejects loads for a destroyed Activity, so the call is skipped instead. Below API
        // 17 the check is skipped and a destroyed Activity passes through.
        if (context is Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed) {
            return
        }
        // Loads are bound to the given context, so for an Activity they follow that Activity's
        // lifecycle.
        Glide.with(context).load(model).into(imgView)
    }

    /**加载圆形图片*/
    fun loadCircle(context: Context, model: Any, imgView: ImageView) {
        if (context is Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed) {
            return
        }
        // circleCrop crops the decoded image to a circle before it is shown.
        Glide.with(context).load(model).circleCrop().into(imgView)
    }

    /**加载图片，并配置图片加载的属性*/
    fun load(context: Context, model: Any, imgView: ImageView, requestOptions: RequestOptions) {
        if (context is Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed) {
            return
        }
        // The options are applied to this request only, after the model is set.
        Glide.with(context).load(model).apply(requestOptions).into(imgView)
    }

    /**加载Gif图片*/
    fun loadGif(context: Context, model: Any, imgView: ImageView) {
        if (context is Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed) {
            return
        }
        // asGif comes before load so that the source is decoded as an animated GIF. A source that
        // is not a GIF fails to load.
        Glide.with(context).asGif().load(model).into(imgView)
    }

    /**加载Gif图片并配置图片加载属性*/
    fun loadGif(context: Context, model: Any, imgView: ImageView, requestOptions: RequestOptions) {
        if (context is Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed) {
            return
        }
        Glide.with(context).asGif().load(model).apply(requestOptions).into(imgView)
    }

    /**获取图片资源*/
    fun getDrawable(context: Context, model: Any): Drawable? {
        if (context is Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed) {
            return null
        }
        // submit().get() blocks the calling thread until decoding finishes, so this must run off
        // the main thread. Load failures surface as exceptions from get(). A destroyed Activity
        // returns null instead.
        return Glide.with(context.applicationContext).load(model).submit().get()
    }

    fun getFile(context: Context, model: Any): File? {
        if (context is Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed) {
            return null
        }
        // downloadOnly fetches the source into Glide's cache and returns that cached File without
        // decoding it.
        return Glide.with(context.applicationContext).downloadOnly().load(model).submit().get()
    }

    /**
     * 停止图片加载请求
     * @param context 应当与加载图片一致
     */
    fun cancel(context: Context) {
        // For a destroyed Activity nothing is paused.
        if (context is Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed) {
            return
        }
        // Pauses rather than cancels. For an Activity only its own loads stop, and they resume
        // when that Activity starts again.
        Glide.with(context).pauseRequests()
    }
}
