/*
 * Asks the user to open this app's page in system settings, with title and text taken from the
 * arguments. The open button launches that page through ActivityResultUtil with request code 0.
 * When the page returns, onSetAndResultListener runs and the dialog closes. The cancel button
 * closes the dialog and then runs onCancelListener. Callbacks are attached by chained setters, and
 * back presses and outside touches cannot dismiss the dialog.
 */
package com.mivato.pub.view.dialog

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.TextView

import com.mivato.common.util.activityresultutil.ActivityResultUtil
import com.mivato.common.util.activityresultutil.OnActivityResultCallBack
import com.mivato.common.util.device.AppUtil
import com.mivato.pub.R
import com.mivato.pub.base.WTDialogFragment

class PermissionDialog : WTDialogFragment() {

    private val tvTitle by lazy { findViewByID<TextView>(R.id.tv_title) }
    private val tvText by lazy { findViewByID<TextView>(R.id.tv_text) }
    private val btnOpen by lazy { findViewByID<TextView>(R.id.btn_open) }
    private val btnCancel by lazy { findViewByID<TextView>(R.id.btn_cancel) }
    /**
     * Held only in fields, not in the arguments, so a recreated instance has both as null and the
     * ?.invoke calls do nothing.
     */
    private var onSetAndResultListener: (() -> Unit)? = null
    private var onCancelListener: (() -> Unit)? = null

    companion object {
        private const val TITLE = "title"
        private const val TEXT = "text"

        /**
         * Null title or text is stored as null and leaves that TextView blank.
         */
        fun newInstance(title: String?, text: String?): PermissionDialog {
            val bundle = Bundle()
            bundle.putString(TITLE, title)
            bundle.putString(TEXT, text)
            val dialog = PermissionDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun initLayoutId() = R.layout.dialog_permission

    override fun setListener() {
        findViewByID<TextView>(R.id.btn_cancel).setOnClickListener { dismiss() }
        btnOpen.setOnClickListener {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // Builds a package: URI naming this app, so settings opens its details page.
            intent.data = Uri.fromParts("package", AppUtil.getPackageName(context), null)
            ActivityResultUtil.startActivityForResult(childFragmentManager, intent, 0,
                object : OnActivityResultCallBack {
                    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                        // resultCode and data are ignored, so any return from settings counts.
                        when (requestCode) {
                            0 -> {
                                onSetAndResultListener?.invoke()
                                dismiss()
                            }
                            else -> {
                            }
                        }
                    }
                })
        }
        // A view keeps a single click listener, so this one, which also runs onCancelListener, is
        // the listener the cancel button ends up with.
        btnCancel.setOnClickListener {
            dismiss()
            onCancelListener?.invoke()
        }
    }

    override fun initView() {

    }

    override fun initData() {
        tvTitle.text = arguments?.getString(TITLE)
        tvText.text = arguments?.getString(TEXT)
    }

    /**
     * Returns this for chaining, e.g. newInstance(t, x).onSetAndResultListener { ...
     * }.onCancelListener { ... }.
     */
    fun onSetAndResultListener(onSetAndResultListener: (() -> Unit)?): PermissionDialog {
        this.onSetAndResultListener = onSetAndResultListener
        return this
    }

    fun onCancelListener(onCancelListener: (() -> Unit)?): PermissionDialog {
        this.onCancelListener = onCancelListener
        return this
    }

    override fun customDialog(dialog: Dialog): Dialog {
        // Blocks both the back key and outside touches, so the dialog closes only through its
        // buttons or the settings result.
        isCancelable = false
        return dialog
    }
}
