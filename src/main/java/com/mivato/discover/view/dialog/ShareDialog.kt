/*
 * Shows a share sheet as a dialog fragment that sits at the bottom of the screen at full width.
 * setListener routes every clickable view to one onClick. Taps on the contact or native icon and
 * label pairs run callbacks the host sets beforehand, and cancel closes the dialog.
 */
package com.mivato.discover.view.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mivato.discover.R
import com.mivato.pub.base.WTDialogFragment

/**
 * @description 分享
 */
class ShareDialog : WTDialogFragment(), View.OnClickListener {

    companion object {
        fun newInstance(): ShareDialog {
            return ShareDialog()
        }
    }

    /**
     * Each view is looked up once, on first access, and then cached, so none may be read before
     * the dialog_share layout has been inflated.
     */
    private val ivContact: ImageView by lazy {
        findViewByID(R.id.iv_contact)
    }
    private val tvContact: TextView by lazy {
        findViewByID(R.id.tv_contact)
    }
    private val ivNative: ImageView by lazy {
        findViewByID(R.id.iv_native)
    }

    private val tvNative: TextView by lazy {
        findViewByID(R.id.tv_native)
    }


    private val tvCancel: TextView by lazy {
        findViewByID(R.id.tv_cancel)
    }

    override fun initLayoutId(): Int {
        return R.layout.dialog_share
    }

    override fun initData() {
    }

    override fun initView() {
    }


    override fun setListener() {
        ivContact.setOnClickListener(this)
        tvContact.setOnClickListener(this)
        ivNative.setOnClickListener(this)
        tvNative.setOnClickListener(this)
        tvCancel.setOnClickListener(this)
    }

    /**
     * Icon and label share a branch, so either tap runs the same callback. These two branches
     * leave the dialog open, so a callback that should close it must call dismiss itself. A
     * callback that is still null makes the tap do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_contact, R.id.tv_contact -> {
                onContactListener?.invoke()
            }
            R.id.iv_native, R.id.tv_native -> {
                onNativeListener?.invoke()
            }
            R.id.tv_cancel -> {
                this.dismiss()
            }
        }
    }

    /**
     * Bottom gravity, match-parent width and wrap-content height make the window span the screen
     * and rest at its bottom, only as tall as its content.
     */
    override fun customDialog(dialog: Dialog): Dialog {
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return dialog
    }

    /**
     * The callbacks are held only in this instance's fields, so they must be set on the object
     * returned by newInstance before it is shown.
     */
    private var onContactListener: (() -> Unit)? = null
    private var onWechatListener: (() -> Unit)? = null
    private var onMomentsListener: (() -> Unit)? = null
    private var onNativeListener: (() -> Unit)? = null
    /**
     * Calling this with no argument, or with null, clears the callback.
     */
    fun setOnContactListener(onContactListener: (() -> Unit)? = null) {
        this.onContactListener = onContactListener
    }

    fun setOnWechatListener(onWechatListener: (() -> Unit)? = null) {
        this.onWechatListener = onWechatListener
    }

    fun setOnMomentsListener(onMomentsListener: (() -> Unit)? = null) {
        this.onMomentsListener = onMomentsListener
    }

    fun setOnNativeListener(onNativeListener: (() -> Unit)? = null) {
        this.onNativeListener = onNativeListener
    }
}
