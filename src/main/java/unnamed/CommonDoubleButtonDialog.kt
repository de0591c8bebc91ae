/*
 * Shows a two-button confirm dialog. Its title, body and button labels come from the fragment
 * arguments written by newInstance; the caller sets listeners, colours and cancelability on the
 * instance. The arguments and views are read lazily, so their first use in initView fixes them.
 * initView then hides empty text views and applies only the labels and colours that were given.
 * setListener wires both buttons so that a listener returning false keeps the dialog open. The
 * colour setters are read only in initView and setCancel only in customDialog, so they must be
 * called before those run.
 */
package unnamed

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.mivato.pub.R
import com.mivato.pub.base.WTDialogFragment

/**
 * des:通用双按钮Dialog
 *
 */
class CommonDoubleButtonDialog : WTDialogFragment() {

    companion object {

        /**
         * 标题的Key
         */
        private const val TITLE = "title"

        /**
         * 内容的Key
         */
        private const val CONTENT = "content"

        /**
         * 确认按钮内容的Key
         */
        private const val CONFIRM = "confirm"

        /**
         * 取消按钮内容的Key
         */
        private const val CANCEL = "cancel"

        /**
         *
         * @param title 标题
         * @param content 内容
         * @param confirm 确认按钮内容
         * @param cancel 取消按钮内容
         */
        fun newInstance(
            title: String? = null, content: String? = null,
            confirm: String? = null, cancel: String? = null
        ) = CommonDoubleButtonDialog().apply {
            // Null values are stored too; getString then yields null for them, which initView
            // treats the same as an empty string.
            arguments = bundleOf(
                TITLE to title, CONTENT to content,
                CONFIRM to confirm, CANCEL to cancel
            )
        }
    }

    /**
     * 标题控件
     */
    private val tvTitle by lazy { findViewByID(R.id.tv_title) as TextView }

    /**
     * 内容控件
     */
    private val tvText by lazy { findViewByID(R.id.tv_text) as TextView }

    /**
     * 确认按钮
     */
    private val btnOpen by lazy { findViewByID(R.id.tv_open) as TextView }

    /**
     * 取消按钮
     */
    private val btnCancel by lazy { findViewByID(R.id.tv_cancel) as TextView }

    /**
     * 标题
     */
    private val title by lazy { arguments?.getString(TITLE) }

    /**
     * 内容
     */
    private val content by lazy { arguments?.getString(CONTENT) }

    /**
     * 确认按钮内容
     */
    private val confirm by lazy { arguments?.getString(CONFIRM) }

    /**
     * 取消按钮内容
     */
    private val cancel by lazy { arguments?.getString(CANCEL) }

    /**
     * Dialog是否能点击外部关闭
     */
    private var isCancel = true

    /**
     * 确定按钮点击事件
     */
    private var onConfirmListener: (() -> Boolean)? = null

    /**
     * 取消按钮点击事件
     */
    private var onCancelListener: (() -> Boolean)? = null

    /**
     * 确认按钮文字颜色
     */
    private var btnConfirmTextColor = 0

    /**
     * 取消按钮文字颜色
     */
    private var btnCancelTextColor = 0

    override fun initLayoutId() = R.layout.dialog_common_double_button

    override fun initView() {
        // A null or empty title sets the view to GONE, so it takes no space in the layout.
        if (!title.isNullOrEmpty()) {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = title
        } else tvTitle.visibility = View.GONE

        if (!content.isNullOrEmpty()) {
            tvText.visibility = View.VISIBLE
            tvText.text = content
        } else tvText.visibility = View.GONE

        // Without a label the button keeps the text from the layout.
        if (!confirm.isNullOrEmpty()) btnOpen.text = confirm

        if (!cancel.isNullOrEmpty()) btnCancel.text = cancel

        if (btnConfirmTextColor != 0) btnOpen.setTextColor(btnConfirmTextColor)

        if (btnCancelTextColor != 0) btnCancel.setTextColor(btnCancelTextColor)
    }

    /**
     * 设置确认按钮文字颜色
     */
    fun setConfirmTextColor(color: Int) {
        btnConfirmTextColor = color
    }

    /**
     * 设置取消按钮文字颜色
     */
    fun setCancelTextColor(color: Int) {
        btnCancelTextColor = color
    }

    override fun initData() {

    }

    override fun setListener() {
        btnCancel.setOnClickListener {
            // With no listener the call yields null, and null == false is false, so the click
            // falls through to dismiss. A listener that returns false returns here instead, and
            // the dialog stays.
            if (onCancelListener?.invoke() == false) {
                return@setOnClickListener
            }
            dismiss()
        }
        btnOpen.setOnClickListener {
            if (onConfirmListener?.invoke() == false) {
                return@setOnClickListener
            }
            dismiss()
        }
    }

    /**
     * 设置事件监听
     */
    fun setOnDialogListener(
        onConfirmListener: (() -> Boolean)? = null,
        onCancelListener: (() -> Boolean)? = null
    ) {
        this.onConfirmListener = onConfirmListener
        this.onCancelListener = onCancelListener
    }

    /**
     * 是否能点击外部关闭
     */
    fun setCancel(isCancel: Boolean) {
        this.isCancel = isCancel
    }

    override fun customDialog(dialog: Dialog) = dialog.also {
        // DialogFragment's setCancelable governs both outside taps and the back key for this
        // dialog.
        setCancelable(isCancel)
        // A dialog's width, centred; as high as its content.
        it.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        it.window?.setGravity(Gravity.CENTER)
    }
}
