/*
 * Shows a centred text-input dialog as its own activity and passes the trimmed text to a lambda
 * supplied by the caller. The companion start packs the title, hint, preset text, length limit,
 * button labels and grey-out flag into intent extras. It then launches the dialog through a tagged
 * EmptyFragment, whose result block calls the lambda. Inside the activity, onCreate sizes the
 * window, initView applies the extras and opens the keyboard, and initListener wires the watcher
 * and buttons. textChanged keeps the clear icon, and optionally the confirm button, in step with
 * whether the field is empty.
 */
package com.mivato.pub.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity

import com.mivato.pub.R
import com.mivato.pub.ext.EmptyFragment

import unnamed.maxLength
import unnamed.showSoftInputFromWindow

/**
 * 中间弹窗dialog，输入框
 */

class DialogInputActivity : AppCompatActivity(){
    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    private val edImpost by lazy { findViewById<EditText>(R.id.ed_impost) }
    private val ivImportDelete by lazy { findViewById<ImageView>(R.id.iv_import_delete) }
    private val tvCancel by lazy { findViewById<TextView>(R.id.tv_cancel) }
    private val tvOpen by lazy { findViewById<TextView>(R.id.tv_open) }

    private val title by lazy { intent?.getStringExtra(TITLE) }
    private val hint by lazy { intent?.getStringExtra(HINT) }
    private val content by lazy { intent?.getStringExtra(CONTENT) }
    /**
     * The default of 32 appears twice: once as the extra's default and once as the fallback when
     * intent is null, so the limit is never unset.
     */
    private val maxChat by lazy { intent?.getIntExtra(MAX_CHAT,32)?: 32 }
    private val confirm by lazy { intent?.getStringExtra(CONFIRM) }
    private val cancel by lazy { intent?.getStringExtra(CANCEL) }
    /**
     * When false, textChanged never touches tvOpen, so confirm stays enabled even for empty input.
     */
    private val isConfirmPutTheAsh by lazy { intent?.getBooleanExtra(IS_PUT_THE_ASH,false) ?: false }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common_input_button)
        // A floating window wraps its content in the top-left corner: span the width, centred.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        initView()
        initListener()
    }

    fun initView(){
        edImpost.maxLength(maxChat)
        if(!title.isNullOrEmpty()) tvTitle.text = title
        if(!hint.isNullOrEmpty()) edImpost.hint = hint
        if(!content.isNullOrEmpty()) edImpost.setText(content)
        if(!confirm.isNullOrEmpty()) tvOpen.text = confirm
        if(!cancel.isNullOrEmpty()) tvCancel.text = cancel
        // The watcher is only added later in initListener, so the setText above fires nothing.
        // This manual call is what brings the icon and confirm state in line with any preset
        // content.
        textChanged(edImpost.text)
        edImpost.showSoftInputFromWindow()
    }

    fun initListener(){
        edImpost.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                textChanged(s)
            }
        })
        // Clearing the field goes through afterTextChanged, so the icon hides and, with the
        // grey-out flag set, confirm is disabled.
        ivImportDelete.setOnClickListener { edImpost.setText("") }
        tvCancel.setOnClickListener { finish() }
        tvOpen.setOnClickListener {
            // The launching intent is reused as the result, so the original extras travel back
            // alongside RESULT. The text is trimmed, so "  ab " returns "ab" and whitespace-only
            // input returns "".
            intent.putExtra(RESULT, edImpost.text.toString().trim())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * 用于控制按钮状态
     */
    private fun textChanged(text: Editable?) {
        // isNullOrEmpty treats spaces as content, so a field holding only " " shows the icon and,
        // with the flag set, enables confirm.
        if (text.isNullOrEmpty()) {
            ivImportDelete.visibility = View.GONE
        } else {
            ivImportDelete.visibility = View.VISIBLE
        }
        if (isConfirmPutTheAsh) {
            if (text.isNullOrEmpty()){
                tvOpen.isEnabled = false
                tvOpen.setTextColor(ContextCompat.getColor(this,R.color.text_color_ffbbbbbb))
            }else{
                tvOpen.isEnabled = true
                tvOpen.setTextColor(ContextCompat.getColor(this,R.color.main_color))
            }
        }
    }

    companion object {
        private const val TITLE = "title"//标题
        private const val HINT = "hint"//hint
        private const val CONTENT = "content"//内容
        private const val MAX_CHAT = "maxChat"//最大字数
        private const val CONFIRM = "confirm"//确定按钮
        private const val CANCEL = "cancel"//取消按钮
        private const val IS_PUT_THE_ASH = "isPutTheAsh" //按钮状态
        private const val RESULT = "result"//返回值

        /**
         * @param title 标题
         * @param hint edit的hint
         * @param content 内容
         * @param maxLength 最大字数
         * @param confirm 确定按钮
         * @param cancel 取消按钮
         * @param isPutTheAsh dialog按钮是否置灰
         * @param onConfirmListener dialog按钮的回调
         */
        fun start(context: Context
                  , title: String? = null
                  , hint: String? = null
                  , content: String? = null
                  , maxLength: Int = 32
                  , confirm: String? = null
                  , cancel: String? = null
                  , isPutTheAsh: Boolean = false
                  , onConfirmListener: (String) -> Unit){
            val bundle = bundleOf(TITLE to title,
                HINT to hint,
                CONTENT to content,
                MAX_CHAT to maxLength,
                CONFIRM to confirm,
                CANCEL to cancel,
                IS_PUT_THE_ASH to isPutTheAsh)
            // A context that is not a FragmentActivity, such as an application context, makes this
            // cast throw ClassCastException.
            val activity = context as FragmentActivity
            val dialogIntent = Intent(activity,DialogInputActivity::class.java)
            bundle.let { dialogIntent.putExtras(it) }
            // The fragment is looked up by the class's simple name, so repeated calls reuse one
            // attached fragment instead of adding another each time.
            var emptyFragment = activity.supportFragmentManager.findFragmentByTag(EmptyFragment::class.java.simpleName) as EmptyFragment?
            if (emptyFragment == null){
                emptyFragment = EmptyFragment()
                activity.supportFragmentManager.beginTransaction().add(emptyFragment,EmptyFragment::class.java.simpleName).commitAllowingStateLoss()
                // This runs the add immediately, so the fragment is attached before
                // startActivityForResult is called on it below.
                activity.supportFragmentManager.executePendingTransactions()
            }
            // onConfirmListener fires only on RESULT_OK; cancel or back delivers nothing.
            emptyFragment.startActivityForResult(dialogIntent){_, resultCode, data ->
                if (resultCode == Activity.RESULT_OK){
                    // A null data intent is replaced by an empty one, so the extra lookup below
                    // needs no null check.
                    val dataIntent = data?:Intent()
                    onConfirmListener(dataIntent.getStringExtra(RESULT).toString())
                }
            }
        }

    }
}
