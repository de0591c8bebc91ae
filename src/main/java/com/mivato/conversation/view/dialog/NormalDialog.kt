/*
 * Builds a confirm-style dialog with a title, a message and two buttons. Title, message and
 * optional button texts travel in the fragment arguments set by newInstance. Visibility, gravity,
 * colors, default button texts and click listeners live in fields set through chained setters.
 * initView finds the views, initData copies arguments and fields onto them, and customDialog sizes
 * and places the window. Each button runs its listener, if any, then dismisses.
 */
package com.mivato.conversation.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mivato.common.base.AbsDialogFragment
import com.mivato.common.base.BaseApplication
import com.mivato.conversation.R
import com.mivato.pub.ext.clickWithTrigger

/**
 * @des：普通Dialog
 */
class NormalDialog : AbsDialogFragment() {
    /**
     * initView fills these, and setListener and initData dereference them with !!, so both depend
     * on initView having run first.
     */
    private var mTvTitle: TextView? = null
    private var mTvMsg: TextView? = null
    private var mBtnNegative: TextView? = null
    private var mBtnPositive: TextView? = null

    /**
     * mTvTitle的Visibility
     */
    private var mTvTitleVisibility = View.VISIBLE

    /**
     * mTvMsg的Visibility
     */
    private var mTvMsgVisibility = View.VISIBLE

    /**
     * mTvMsg的gravity
     */
    private var mTvMsgGravity = Gravity.CENTER_HORIZONTAL

    /**
     * Dialog的显示位置
     */
    private var mDialogGravity = Gravity.BOTTOM

    /**
     * mBtnNegative的文本
     *
     */
    private var mBtnNegativeText = "取消"

    /**
     * mBtnNegative的文本颜色
     */
    private var mBtnNegativeTextColor = BaseApplication.instance!!.resources.getColor(R.color.text_color_ff2e2f33)

    /**
     * mBtnNegative的Visibility
     */
    private var mBtnNegativeVisibility = View.VISIBLE

    /**
     * mBtnNegative的点击事件监听
     */
    private var mBtnNegativeOnClickListener: View.OnClickListener? = null

    /**
     * mBtnPositive的文本
     */
    private var mBtnPositiveText = "确认"

    /**
     * mBtnPositive的文本颜色
     */
    private var mBtnPositiveTextColor = BaseApplication.instance!!.resources.getColor(R.color.main_color)

    /**
     * mBtnPositive的Visibility
     */
    private var mBtnPositiveVisibility = View.VISIBLE

    /**
     * mBtnPositive的点击事件监听
     */
    private var mBtnPositiveOnClickListener: View.OnClickListener? = null

    override fun initLayoutId(): Int {
        return R.layout.dialog_normal
    }

    override fun initView() {
        mTvTitle = findViewByID<TextView>(R.id.tv_title)
        mTvMsg = findViewByID<TextView>(R.id.tv_msg)
        mBtnNegative = findViewByID<TextView>(R.id.btn_negative)
        mBtnPositive = findViewByID<TextView>(R.id.btn_positive)
    }

    override fun setListener() {
        // A missing listener still closes the dialog, and a listener always runs before dismiss.
        mBtnNegative!!.clickWithTrigger {
            if (mBtnNegativeOnClickListener != null) {
                mBtnNegativeOnClickListener!!.onClick(it)
            }
            dismiss()
        }
        mBtnPositive!!.clickWithTrigger {
            if (mBtnPositiveOnClickListener != null) {
                mBtnPositiveOnClickListener!!.onClick(it)
            }
            dismiss()
        }
    }

    override fun initData() {
        // newInstance always sets arguments, so this return only matters for an instance made
        // without it, whose views then keep the layout defaults.
        val args = arguments ?: return
        // Setters change only fields, so they take effect only when called before this method
        // runs; later calls leave the shown views unchanged.
        mTvTitle!!.text = args.getString(TITLE)
        mTvTitle!!.visibility = mTvTitleVisibility
        mTvMsg!!.text = args.getString(MSG)
        mTvMsg!!.gravity = mTvMsgGravity
        mTvMsg!!.visibility = mTvMsgVisibility
        mBtnNegative!!.text = mBtnNegativeText
        mBtnNegative!!.setTextColor(mBtnNegativeTextColor)
        // An argument text wins over the field text: newInstance(t, m, "OK", null) gives a
        // positive button reading OK and a negative one reading mBtnNegativeText, by default 取消.
        if (args.getString(NEGATIVE) != null) {
            mBtnNegative!!.text = args.getString(NEGATIVE)
        }
        mBtnNegative!!.visibility = mBtnNegativeVisibility
        mBtnPositive!!.text = mBtnPositiveText
        if (args.getString(POSITIVE) != null) {
            mBtnPositive!!.text = args.getString(POSITIVE)
        }
        mBtnPositive!!.setTextColor(mBtnPositiveTextColor)
        mBtnPositive!!.visibility = mBtnPositiveVisibility
        // The divider between the buttons is hidden when either button is GONE, while INVISIBLE
        // keeps it.
        if (mBtnNegative!!.visibility == View.GONE || mBtnPositive!!.visibility == View.GONE) {
            findViewByID<View>(R.id.view_divider).visibility = View.GONE
        }
    }

    override fun customDialog(dialog: Dialog): Dialog {
        val dialogWindow = dialog.window ?: return dialog
        // mDialogGravity defaults to BOTTOM, and the window spans the full width and wraps its
        // content height.
        dialogWindow.setGravity(mDialogGravity)
        dialogWindow.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Tapping outside the window does not close the dialog.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    /**
     * Each setter stores its value and returns this, so calls can be chained before showing.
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

    /**
     * Read in customDialog rather than in initData.
     */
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

    /**
     * Takes View visibility constants; GONE here also hides the divider.
     */
    fun setBtnNegativeVisibility(visibility: Int): NormalDialog {
        mBtnNegativeVisibility = visibility
        return this
    }

    /**
     * Passing null removes the listener, so the button then only dismisses.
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

    companion object {
        private const val TITLE = "title"
        private const val MSG = "msg"
        private const val POSITIVE = "positive"
        private const val NEGATIVE = "negative"
        /**
         * Positive and negative stay unset, so getString returns null and both buttons use their
         * field texts.
         */
        @JvmStatic
        fun newInstance(title: String?, msg: String?): NormalDialog {
            val args = Bundle()
            args.putString(TITLE, title)
            args.putString(MSG, msg)
            val fragment = NormalDialog()
            fragment.arguments = args
            return fragment
        }

        /**
         * A null positive or negative falls back to the field text for that button.
         */
        @JvmStatic
        fun newInstance(
            title: String?,
            msg: String?,
            positive: String?,
            negative: String?
        ): NormalDialog {
            val args = Bundle()
            args.putString(TITLE, title)
            args.putString(MSG, msg)
            args.putString(POSITIVE, positive)
            args.putString(NEGATIVE, negative)
            val fragment = NormalDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
