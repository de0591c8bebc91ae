package com.mivato.common.base

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast

import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * DialogFragment 基类：布局由 [initLayoutId] 给出，视图就绪后依次调用 initView、setListener、initData
 */
abstract class AbsDialogFragment : DialogFragment() {

    private var onDismissListener: OnDismissListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(initLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setListener()
        initData()
    }

    override fun onStart() {
        super.onStart()
        // The window is sized once the dialog shows, so the layout set here is the one kept.
        dialog?.let { customDialog(it) }
    }

    abstract fun initLayoutId(): Int

    abstract fun initView()

    abstract fun setListener()

    abstract fun initData()

    /**
     * 自定义弹窗窗口（位置、大小、背景等）
     */
    open fun customDialog(dialog: Dialog): Dialog {
        return dialog
    }

    fun <T : View> findViewByID(@IdRes id: Int): T {
        return requireView().findViewById<View>(id) as T
    }

    /**
     * Set by show until the dialog is dismissed: the same instance (DialogManage keeps one loading
     * dialog) is shown again while it is still showing or its show is pending, and that second
     * show does nothing.
     */
    private var showing = false

    fun show(fm: FragmentManager) {
        if (showing) return
        showing = true
        show(fm, javaClass.name)
    }

    override fun dismiss() {
        showing = false
        super.dismiss()
    }

    fun setOnDismissListener(listener: OnDismissListener): AbsDialogFragment {
        onDismissListener = listener
        return this
    }

    override fun onDismiss(dialog: DialogInterface) {
        showing = false
        super.onDismiss(dialog)
        onDismissListener?.onDismiss(dialog)
    }

    open fun toastShort(content: String) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
    }

    interface OnDismissListener {
        fun onDismiss(dialog: DialogInterface)
    }
}
