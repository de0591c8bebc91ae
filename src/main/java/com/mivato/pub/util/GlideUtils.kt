/*
 * Wrappers around Glide that load images into views or bitmaps. Each method that takes a view
 * checks usable first, so no load starts for a null context or a destroyed activity. The request
 * is bound through Glide.with(view), so it follows that view's lifecycle. The blocking
 * getGlideBitmap uses the application context instead and turns any error into null.
 */
package com.mivato.pub.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

import com.mivato.pub.R

/**
 * 图片加载（Glide）
 */
object GlideUtils {

    /**
     * Glide.with throws for a destroyed activity, so callers return early instead.
     */
    private fun usable(context: Context?): Boolean {
        return context != null && !(context is Activity && context.isDestroyed)
    }

    /**
     * @param centerCrop crop the image to fill the view
     */
    fun setImage(iv: ImageView, model: Any?, placeholder: Int? = null, centerCrop: Boolean = false) {
        if (!usable(iv.context)) return
        var request = Glide.with(iv).load(model)
        // Zero is treated as no placeholder; the same resource is shown while loading and on
        // error.
        if (placeholder != null && placeholder != 0) request = request.placeholder(placeholder).error(placeholder)
        if (centerCrop) request = request.centerCrop()
        request.into(iv)
    }

    fun setImage(iv: ImageView, model: Any?, asGif: Boolean) {
        if (!usable(iv.context)) return
        // asGif decodes the model as an animated GIF, so a model that is not a GIF fails to load.
        if (asGif) Glide.with(iv).asGif().load(model).into(iv) else Glide.with(iv).load(model).into(iv)
    }

    /**
     * Head images and icons: cropped to fill, with the app's rounded corners.
     */
    fun setRoundedCorner(iv: ImageView, placeholder: Int, model: Any?) {
        setImaRoundedCorners(iv, placeholder, model, iv.resources.getDimensionPixelSize(R.dimen.px10))
    }

    fun setImaRoundedCorners(iv: ImageView, placeholder: Int, model: Any?, radius: Int) {
        if (!usable(iv.context)) return
        // CenterCrop runs before RoundedCorners, so the corners are cut from the image after it
        // has been cropped to fill. maxOf keeps the radius at least 1, because RoundedCorners
        // rejects 0.
        var request = Glide.with(iv).load(model).transform(CenterCrop(), RoundedCorners(maxOf(1, radius)))
        if (placeholder != 0) request = request.placeholder(placeholder).error(placeholder)
        request.into(iv)
    }

    /**
     * Sets a blurred copy of the image as the view's background (the placeholder until it loads).
     */
    fun setImgBlur(view: View, placeholder: Int, model: Any?) {
        if (!usable(view.context)) return
        if (placeholder != 0) view.setBackgroundResource(placeholder)
        // The bitmap goes to a custom target rather than into the view, so onLoadCleared leaves
        // the background as it is.
        Glide.with(view).asBitmap().load(model).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Scaled far down, then stretched back with filtering by the drawable: a blur.
                val small = Bitmap.createScaledBitmap(
                    resource, maxOf(1, resource.width / 16), maxOf(1, resource.height / 16), true)
                // Example: a 1080 by 720 image is reduced to 67 by 45 pixels before being
                // stretched over the view.
                view.background = BitmapDrawable(view.resources, small).apply { isFilterBitmap = true }
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    fun setImageListener(iv: ImageView, model: Any?, onSuccess: () -> Unit, onFailure: () -> Unit) {
        if (!usable(iv.context)) return
        Glide.with(iv).load(model).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                onFailure()
                // Returning false lets Glide still put the image or the error drawable into the
                // view.
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                onSuccess()
                return false
            }
        }).into(iv)
    }

    /**
     * Blocks until the image is decoded (not on the main thread); null when it fails to load.
     */
    fun getGlideBitmap(context: Context, model: Any?): Bitmap? {
        return try {
            // submit().get() waits on the calling thread; the application context keeps the
            // request from being tied to any activity.
            Glide.with(context.applicationContext).asBitmap().load(model).submit().get()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getGlideBitmap(context: Context, model: Any?, onSuccess: (Bitmap) -> Unit, onFailure: () -> Unit) {
        if (!usable(context)) return
        // Unlike the blocking version, this uses the given context, so an activity context ties
        // the load to that activity's lifecycle.
        Glide.with(context).asBitmap().load(model).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                onSuccess(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                onFailure()
            }

            // Nothing holds the bitmap here, so there is nothing to release when Glide clears it.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }
}
