/*
 * Shows a confirm-style dialog with a title, a message and up to two buttons, each of which runs
 * its optional listener and then dismisses the dialog. The title, message and button labels passed
 * to newInstance travel in the fragment arguments. Visibilities, gravities, colors, default labels
 * and listeners live only in instance fields set by the chained setters. Those setters must be
 * called before the dialog is shown, because initData copies the fields onto the views once.
 * initView must run before setListener and initData, which dereference the views it looks up.
 */
package com.mivato.device.view.widget

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mivato.common.base.AbsDialogFragment
import com.mivato.common.base.BaseApplication
import com.mivato.device.R
import com.mivato.pub.ext.clickWithTrigger

/**
 * 通用弹窗
 */
class NormalDialog : AbsDialogFragment() {


    /**
     * Bundle keys under which newInstance stores the texts that initData reads back.
     */
    companion object {

        private const val TITLE = "title"

        private const val MSG = "msg"

        private const val POSITIVE = "positive"

        private const val NEGATIVE = "negative"


        /**
         * Leaves both button labels out of the arguments, so the buttons show mBtnNegativeText and
         * mBtnPositiveText, which the setters may change.
         */
        @JvmStatic
        fun newInstance(title: String?, msg: String?): NormalDialog {
            val bundle = Bundle()
            bundle.putString(TITLE, title)
            bundle.putString(MSG, msg)
            return NormalDialog().apply { arguments = bundle }
        }

        /**
         * A null label is stored as null and ignored later, so that button falls back to its field
         * text. A non-null label overrides any setBtnNegativeText or setBtnPositiveText call.
         */
        @JvmStatic
        fun newInstance(title: String?, msg: String?, positive: String?, negative: String?): NormalDialog {
            val bundle = Bundle()
            bundle.putString(TITLE, title)
            bundle.putString(MSG, msg)
            bundle.putString(POSITIVE, positive)
            bundle.putString(NEGATIVE, negative)
            return NormalDialog().apply { arguments = bundle }
        }
    }

    override fun initLayoutId(): Int = R.layout.dialog_normal

    private var mTvTitle: TextView? = null

    /**
     * Visibility fields hold View constants, and 0 equals View.VISIBLE, so every part shows unless
     * a setter says otherwise.
     */
    private var mTvTitleVisibility: Int = 0

    private var mTvMsg: TextView? = null

    private var mTvMsgVisibility: Int = 0

    private var mTvMsgGravity: Int = Gravity.CENTER_HORIZONTAL

    /**
     * Window gravity applied in customDialog; the default pins the dialog to the bottom of the
     * screen.
     */
    private var mDialogGravity: Int = Gravity.BOTTOM

    private var mBtnNegative: TextView? = null

    private var mBtnNegativeText: String = "取消"

    /**
     * Resolved when the fragment is constructed, so BaseApplication.instance must already be set
     * or construction throws.
     */
    private var mBtnNegativeTextColor: Int =
        BaseApplication.instance!!.resources.getColor(R.color.text_color_ff2e2f33)

    private var mBtnNegativeVisibility: Int = 0

    private var mBtnNegativeOnClickListener: View.OnClickListener? = null

    private var mBtnPositive: TextView? = null

    private var mBtnPositiveText: String = "确认"

    private var mBtnPositiveTextColor: Int =
        BaseApplication.instance!!.resources.getColor(R.color.main_color)

    private var mBtnPositiveVisibility: Int = 0

    private var mBtnPositiveOnClickListener: View.OnClickListener? = null

    override fun initView() {
        mTvTitle = findViewByID(R.id.tv_title)
        mTvMsg = findViewByID(R.id.tv_msg)
        mBtnNegative = findViewByID(R.id.btn_negative)
        mBtnPositive = findViewByID(R.id.btn_positive)
    }

    /**
     * Each handler runs the caller's listener, if any, and then dismisses, so a listener cannot
     * keep the dialog open; with no listener a tap only dismisses.
     */
    override fun setListener() {
        mBtnNegative!!.clickWithTrigger {
            mBtnNegativeOnClickListener?.onClick(it)
            dismiss()
        }
        mBtnPositive!!.clickWithTrigger {
            mBtnPositiveOnClickListener?.onClick(it)
            dismiss()
        }
    }

    /**
     * Without arguments the method returns before touching any view, so even the setter values are
     * not applied and the layout's own defaults show.
     */
    override fun initData() {
        val bundle = arguments ?: return
        mTvTitle!!.text = bundle.getString(TITLE)
        mTvTitle!!.visibility = mTvTitleVisibility
        mTvMsg!!.text = bundle.getString(MSG)
        mTvMsg!!.gravity = mTvMsgGravity
        mTvMsg!!.visibility = mTvMsgVisibility

        // Field text is applied first and the bundle label replaces it when present. For example,
        // newInstance("T", "M", "OK", null) shows "OK" on the positive button and the field text
        // on the negative one.
        mBtnNegative!!.text = mBtnNegativeText
        mBtnNegative!!.setTextColor(mBtnNegativeTextColor)
        bundle.getString(NEGATIVE)?.let {
            mBtnNegative!!.text = it
        }
        mBtnNegative!!.visibility = mBtnNegativeVisibility

        mBtnPositive!!.text = mBtnPositiveText
        bundle.getString(POSITIVE)?.let {
            mBtnPositive!!.text = it
        }
        mBtnPositive!!.setTextColor(mBtnPositiveTextColor)
        mBtnPositive!!.visibility = mBtnPositiveVisibility

        // The divider is only shown when both buttons are present
        if (mBtnNegative!!.visibility == View.GONE || mBtnPositive!!.visibility == View.GONE) {
            // Only GONE counts here: a button set to View.INVISIBLE leaves the divider showing.
            findViewByID<View>(R.id.view_divider).visibility = View.GONE
        }
    }

    /**
     * Makes the window full width and as tall as its content, and stops outside touches from
     * cancelling it. If the dialog has no window, none of this is applied, including the
     * outside-touch setting.
     */
    override fun customDialog(dialog: Dialog): Dialog {
        dialog.window?.let {
            it.setGravity(mDialogGravity)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.setCanceledOnTouchOutside(false)
        }
        return dialog
    }


    /**
     * Each setter only stores a value and returns this for chaining; the change reaches the views
     * only if made before initData runs.
     */
    fun setTvTitleVisibility(tvTitleVisibility: Int): NormalDialog {
        mTvTitleVisibility = tvTitleVisibility
        return this
    }

    fun setTvMsgVisibility(tvMsgVisibility: Int): NormalDialog {
        mTvMsgVisibility = tvMsgVisibility
        return this
    }

    fun setTvMsgGravity(tvMsgGravity: Int): NormalDialog {
        mTvMsgGravity = tvMsgGravity
        return this
    }

    fun setDialogGravity(dialogGravity: Int): NormalDialog {
        mDialogGravity = dialogGravity
        return this
    }

    fun setBtnNegativeText(btnNegativeText: String): NormalDialog {
        mBtnNegativeText = btnNegativeText
        return this
    }

    fun setBtnNegativeTextColor(btnNegativeTextColor: Int): NormalDialog {
        mBtnNegativeTextColor = btnNegativeTextColor
        return this
    }

    fun setBtnNegativeVisibility(visibility: Int): NormalDialog {
        mBtnNegativeVisibility = visibility
        return this
    }

    /**
     * Passing null clears the listener, so the button then only dismisses.
     */
    fun setBtnNegativeOnClickListener(btnNegativeOnClickListener: View.OnClickListener?): NormalDialog {
        mBtnNegativeOnClickListener = btnNegativeOnClickListener
        return this
    }

    fun setBtnPositiveText(btnPositiveText: String): NormalDialog {
        mBtnPositiveText = btnPositiveText
        return this
    }

    fun setBtnPositiveTextColor(btnPositiveTextColor: Int): NormalDialog {
        mBtnPositiveTextColor = btnPositiveTextColor
        return this
    }

    fun setBtnPositiveVisibility(visibility: Int): NormalDialog {
        mBtnPositiveVisibility = visibility
        return this
    }

    fun setBtnPositiveOnClickListener(btnPositiveOnClickListener: View.OnClickListener?): NormalDialog {
        mBtnPositiveOnClickListener = btnPositiveOnClickListener
        return this
    }

}
