/*
 * Wraps an item view for a RecyclerView adapter and sets its child views by id. Each lookup goes
 * through a SparseArray cache keyed by view id, so a child that is found is searched for in the
 * item view only once. All setters return the holder so calls can be chained, and each does
 * nothing when the id is not found.
 */
package com.mivato.common.rcv.viewholder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.SparseArray
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

/**
 * Recyclerview Item ViewHolder基类
 */
class BaseViewHolder(val context: Context, val view: View) :
    RecyclerView.ViewHolder(view) {

    /**
     * Holds only views that were found; a missing id is never stored, so it is searched for again
     * on every call.
     */
    private val viewSparseArray = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findViewById(viewId: Int): T? {
        var view: View? = viewSparseArray[viewId]
        if (view == null) {
            view = itemView.findViewById<View>(viewId) ?: return null
            viewSparseArray.put(viewId, view)
        }
        return view as T
    }

    /**
     * Unlike findViewById, this checks the type. A cached view of another type falls through to a
     * fresh search, and a result that is not a TextView gives null instead of throwing.
     */
    fun getTextView(textViewId: Int): TextView? {
        val cachedView = viewSparseArray[textViewId]
        if (cachedView is TextView) return cachedView

        val view = itemView.findViewById<View>(textViewId)
        return if (view is TextView) {
            viewSparseArray.put(textViewId, view)
            view
        } else {
            null
        }
    }

    /**
     * Same type-checked lookup as getTextView, but for ImageView.
     */
    fun getImageView(imageViewId: Int): ImageView? {
        val cachedView = viewSparseArray[imageViewId]
        if (cachedView is ImageView) return cachedView

        val view = itemView.findViewById<View>(imageViewId)
        return if (view is ImageView) {
            viewSparseArray.put(imageViewId, view)
            view
        } else {
            null
        }
    }

    fun setVisibility(viewId: Int, visibility: Int): BaseViewHolder {
        val view = findViewById<View>(viewId)
        view?.visibility = visibility
        return this
    }

    fun setTvText(viewId: Int, text: CharSequence?): BaseViewHolder {
        val textView = findViewById<TextView>(viewId)
        textView?.text = text
        return this
    }

    fun setTvText(viewId: Int, resId: Int): BaseViewHolder {
        val textView = findViewById<TextView>(viewId)
        // The Int overload resolves the id through string resources; getString runs only when the
        // TextView exists.
        textView?.text = context.resources.getString(resId)
        return this
    }

    fun setBtnText(viewId: Int, text: CharSequence?): BaseViewHolder {
        val btn = findViewById<Button>(viewId)
        btn?.text = text
        return this
    }

    fun setBtnText(viewId: Int, resId: Int): BaseViewHolder {
        val btn = findViewById<Button>(viewId)
        btn?.text = context.resources.getString(resId)
        return this
    }

    /**
     * color is a color value, not a color resource id.
     */
    fun setTvTextColor(viewId: Int, color: Int): BaseViewHolder {
        val textView = findViewById<TextView>(viewId)
        textView?.setTextColor(color)
        return this
    }

    fun setBtnTextColor(viewId: Int, color: Int): BaseViewHolder {
        val btn = findViewById<Button>(viewId)
        btn?.setTextColor(color)
        return this
    }

    fun setIvImage(viewId: Int, resId: Int): BaseViewHolder {
        val imageView = findViewById<ImageView>(viewId)
        imageView?.setImageResource(resId)
        return this
    }

    fun setIvImage(viewId: Int, bitmap: Bitmap?): BaseViewHolder {
        val imageView = findViewById<ImageView>(viewId)
        imageView?.setImageBitmap(bitmap)
        return this
    }

    fun setIvImage(viewId: Int, drawable: Drawable?): BaseViewHolder {
        val imageView = findViewById<ImageView>(viewId)
        imageView?.setImageDrawable(drawable)
        return this
    }

    /**
     * A null listener clears the view's click listener.
     */
    fun setOnClickListener(viewId: Int,onClickListener: View.OnClickListener?): BaseViewHolder {
        findViewById<View>(viewId)?.setOnClickListener(onClickListener)
        return this
    }

    fun setSelected(viewId: Int,selected:Boolean):BaseViewHolder{
        findViewById<View>(viewId)?.isSelected = selected
        return this
    }

    fun setBackgroundColor(viewId: Int,color:Int):BaseViewHolder{
        findViewById<View>(viewId)?.setBackgroundColor(color)
        return this
    }

    fun setBackgroundResource(viewId: Int,resId:Int):BaseViewHolder{
        findViewById<View>(viewId)?.setBackgroundResource(resId)
        return this
    }
}
