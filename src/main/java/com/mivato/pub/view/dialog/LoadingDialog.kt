/*
 * Shows a progress dialog with optional text and an optional custom indeterminate drawable, both
 * passed through the arguments that newInstance builds. initData applies each one only when it is
 * set. customDialog keeps the dialog open on outside touches and turns off the dimmed background.
 */
package com.mivato.pub.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView

import com.mivato.pub.R
import com.mivato.pub.base.WTDialogFragment

class LoadingDialog :WTDialogFragment(){

    private val tvLoading by lazy { findViewByID<TextView>(R.id.tv_loading) }
    private val pbLoading by lazy { findViewByID<ProgressBar>(R.id.pb_loading) }

    companion object {
        private const val TEXT = "text"
        private const val IMG_RES_ID = "imgResId"

        /**
         * The defaults, an empty string and 0, mean no text and the layout's own spinner.
         */
        fun newInstance(
            text: String = "",
            imgResId: Int = 0
        ): LoadingDialog {
            val bundle = Bundle()
            bundle.putString(TEXT, text)
            bundle.putInt(IMG_RES_ID, imgResId)
            val dialog = LoadingDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun initLayoutId(): Int = R.layout.dialog_loading

    override fun setListener() {

    }

    override fun initView() {

    }

    override fun initData() {
        arguments?.let {
            val text = it.getString(TEXT)
            // Empty or missing text leaves tvLoading with its layout visibility.
            if (!TextUtils.isEmpty(text)) {
                tvLoading.visibility = View.VISIBLE
                tvLoading.text = text
            }
            val imgResId = it.getInt(IMG_RES_ID)
            // 0 is never a valid resource id, so it marks that no drawable was given.
            if (imgResId != 0) {
                // Replaces the spinner's indeterminate drawable with the given resource, tiled.
                pbLoading.setIndeterminateDrawableTiled(resources.getDrawable(imgResId))
            }
        }
    }

    override fun customDialog(dialog: Dialog): Dialog {
        //点击空白区域不取消弹窗
        dialog.setCanceledOnTouchOutside(false)
        //取消背景变暗
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        return dialog
    }
}
