/*
 * Shows a one-button notice dialog. newInstance packs the title, body and button label into the
 * arguments, and initView reads them back lazily. It hides the title or body view when its text is
 * null or empty. The single button runs the optional listener and then always dismisses, so the
 * listener cannot keep the dialog open. Cancelability set by setCancel is applied only in
 * customDialog.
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
 * des:通用单按钮Dialog
 *
 */
class CommonSingleButtonDialog : WTDialogFragment() {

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
         *
         * @param title 标题
         * @param content 内容
         * @param confirm 确认按钮内容
         */
        fun newInstance(
            title: String? = null, content: String? = null, confirm: String? = null
        ) = CommonSingleButtonDialog().apply {
            // Null values are stored as well and later read back as null, which initView treats
            // like an empty string.
            arguments = bundleOf(TITLE to title, CONTENT to content, CONFIRM to confirm)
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
    private val btnOpen by lazy { findViewByID(R.id.btn_open) as TextView }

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
     * Dialog是否能点击外部关闭
     */
    private var isCancel = true

    /**
     * 确定按钮点击事件
     */
    private var onConfirmListener: (() -> Unit)? = null

    override fun initLayoutId() = R.layout.dialog_common_single_button

    override fun initView() {
        if (!title.isNullOrEmpty()) {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = title
        } else tvTitle.visibility = View.GONE

        if (!content.isNullOrEmpty()) {
            tvText.visibility = View.VISIBLE
            tvText.text = content
        } else tvText.visibility = View.GONE

        // With no label the button keeps the text from the layout.
        if (!confirm.isNullOrEmpty()) btnOpen.text = confirm
    }

    override fun initData() {

    }

    override fun setListener() {
        btnOpen.setOnClickListener {
            // The listener runs before dismiss; with no listener set, the click only dismisses.
            onConfirmListener?.invoke()
            dismiss()
        }
    }

    /**
     * 设置事件监听
     */
    fun setOnDialogListener(onConfirmListener: (() -> Unit)? = null) {
        this.onConfirmListener = onConfirmListener
    }

    /**
     * 是否能点击外部关闭
     */
    fun setCancel(isCancel: Boolean) {
        this.isCancel = isCancel
    }

    override fun customDialog(dialog: Dialog) = dialog.also {
        setCancelable(isCancel)
        // A dialog's width, centred; as high as its content.
        it.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        it.window?.setGravity(Gravity.CENTER)
    }
}
