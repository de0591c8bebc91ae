/*
 * Shows a one-button popup at a given screen point. newInstance packs x, y and an optional label
 * into the fragment arguments. customDialog reads them back and places an undimmed window anchored
 * at the top-start corner. A tap on the button calls the confirm listener and then dismisses.
 */
package com.mivato.conversation.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.mivato.common.base.AbsDialogFragment
import com.mivato.common.util.OnPreventRepeatClickListener
import com.mivato.conversation.R

/**
 * @des：会话页的右键指令条的长按弹窗
 */
class CommandLongClickDialog : AbsDialogFragment() {

    /**
     * 确定
     */
    private lateinit var onConfirmListener: OnConfirmListener

    override fun initLayoutId(): Int {
        return R.layout.dialog_common_long_click
    }

    override fun initView() {
    }

    override fun initData() {

    }

    override fun setListener() {
        findViewByID<View>(R.id.tv_command_long_click).setOnClickListener(object :
            OnPreventRepeatClickListener() {
            override fun onNotRepeatClick(v: View?) {
                // onConfirmListener is lateinit, so setOnConfirmListener must be called before the
                // button is tapped, or this access throws.
                onConfirmListener.onConfirm()
                dismiss()
            }
        })
    }

    override fun customDialog(dialog: Dialog): Dialog {
        val dialogWindow = dialog.window ?: return dialog
        // Without a window or arguments, the dialog is returned unplaced.
        val args = arguments ?: return dialog
        val x = args.getInt(X, 0)
        val y = args.getInt(Y, 0)
        val name = args.getString(NAME)
        // A null or empty label keeps the text from the layout.
        if (!TextUtils.isEmpty(name)) {
            dialog.findViewById<TextView>(R.id.tv_command_long_click).text = name
        }
        // With START|TOP gravity, attributes.x and y are offsets from the top-start edge, so
        // x=100, y=300 places the popup 100 px right and 300 px down.
        dialogWindow.setGravity(Gravity.START or Gravity.TOP)
        dialogWindow.attributes.x = x
        dialogWindow.attributes.y = y
        // Clearing the dim flag leaves the screen behind the popup undarkened.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        return dialog
    }

    /**
     * 设置点击确定监听
     */
    fun setOnConfirmListener(onConfirmListener: OnConfirmListener): AbsDialogFragment {
        this.onConfirmListener = onConfirmListener
        return this
    }

    interface OnConfirmListener {
        /**
         * 确定
         */
        fun onConfirm()
    }

    companion object {
        private const val NAME = "name"
        private const val X = "x"
        private const val Y = "y"

        fun newInstance(x: Int, y: Int, name: String? = null): CommandLongClickDialog {
            val args = Bundle()
            args.putInt(X, x)
            args.putInt(Y, y)
            args.putString(NAME, name)
            val fragment = CommandLongClickDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
