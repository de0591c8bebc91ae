package unnamed

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.mivato.common.util.device.AppUtil
import com.mivato.common.util.ui.KeyboardUtil
import com.mivato.pub.util.EditTextLengthFilter
import java.lang.Character.UnicodeBlock
import java.util.regex.Pattern

/**
 * Calls block on every edit with the whole current text, before afterTextChanged; a null s would
 * arrive as the string "null".
 */
fun TextView.addTextChangedListener(block: (text: String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            block(s.toString())
        }
    })
}

fun TextView.drawableStart(res: Int? = null) {
    var drawable: Drawable? = null
    // A null or 0 res clears all four compound drawables, not just the start one.
    if (!(res == null || res == 0)
    ) {
        // 加载图片资源
        drawable = AppCompatResources.getDrawable(AppUtil.getApplication(),res)
        // This line sets the bound to be the width and height of the actual picture
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // then this sets the calculated relative bounds to the left compound drawable
        this.setCompoundDrawables(drawable, null, null, null)
    } else {
        this.setCompoundDrawables(null, null, null, null)
    }
}

/**
 * Same as drawableStart but for the end slot; a null or 0 res also clears every side.
 */
fun TextView.drawableEnd(res: Int? = null) {
    var drawable: Drawable? = null
    if (!(res == null || res == 0)
    ) {
        // 加载图片资源
        drawable = AppCompatResources.getDrawable(AppUtil.getApplication(),res)
        // This line sets the bound to be the width and height of the actual picture
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // then this sets the calculated relative bounds to the right compound drawable
        this.setCompoundDrawables(null, null, drawable, null)
    } else {
        this.setCompoundDrawables(null, null, null, null)
    }
}

fun TextView.drawableTop(res: Int? = null) {
    var drawable: Drawable? = null
    if (!(res == null || res == 0)
    ) {
        // 加载图片资源
        drawable = AppCompatResources.getDrawable(AppUtil.getApplication(),res)
        // This line sets the bound to be the width and height of the actual picture
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // then this sets the calculated relative bounds to the top compound drawable
        this.setCompoundDrawables(null, drawable, null, null)
    } else {
        this.setCompoundDrawables(null, null, null, null)
    }
}


fun TextView.drawableBottom(res: Int? = null) {
    var drawable: Drawable? = null
    if (!(res == null || res == 0)
    ) {
        // 加载图片资源
        drawable = AppCompatResources.getDrawable(AppUtil.getApplication(),res)
        // This line sets the bound to be the width and height of the actual picture
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // then this sets the calculated relative bounds to the bottom compound drawable
        this.setCompoundDrawables(null, null, null, drawable)
    } else {
        this.setCompoundDrawables(null, null, null, null)
    }
}


/**
 * 禁止输入空格
 */
fun EditText.inhibitInputBlank() {
    // Returning "" drops the insertion and null keeps it; only an insertion equal to a single
    // space is dropped.
    val noBlankFilter = InputFilter { source, start, end, dest, dstart, dend ->
        if (source != null && source.toString().contentEquals(" "))
            return@InputFilter ""// drop the input
        null
    }
    // Appends to the existing filters, so filters set earlier, such as a length limit, keep
    // running.
    val list = this.filters.toMutableList()
    list.add(noBlankFilter)
    this.filters = list.toTypedArray()
}

/**
 * 禁止换行
 */
fun EditText.inhibitInputWrap() {
    // Only an insertion that is exactly one newline is dropped; pasted text containing newlines is
    // kept.
    val noWrapFilter = InputFilter { source, _, _, _, _, _ ->
        if (source != null && source.toString().contentEquals("\n"))
            return@InputFilter ""// drop the input
        null
    }
    val list = this.filters.toMutableList()
    list.add(noWrapFilter)
    this.filters = list.toTypedArray()
}


/**
 * 禁止输入非法字符
 */
fun EditText.inhibitInputIllegalChats() {
    val illegalRegex =
        "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？_-]"
    // One matching character rejects the whole insertion, so a pasted string loses its legal
    // characters too.
    val illegalCharFilter = InputFilter { source, start, end, dest, dstart, dend ->
        val matcher = Pattern.compile(illegalRegex).matcher(source.toString())
        if (matcher.find()) {
            return@InputFilter ""
        } else {
            return@InputFilter null
        }
    }
    val list = this.filters.toMutableList()
    list.add(illegalCharFilter)
    this.filters = list.toTypedArray()
}

/**
 * 限制大小位数 汉字 两位
 *
 */
fun EditText.maxLength(max: Int) {
    val list = this.filters.toMutableList()
    list.add(EditTextLengthFilter(max))
    this.filters = list.toTypedArray()
}

/**
 * Leading and trailing whitespace is not counted.
 */
fun EditText.getChar(): Int {
    val editable = this.text
    val string = editable.toString().trim()
    return getChar(string)
}

/**
 * 计算字符长度, 中文字符计两位
 */
fun getChar(string: String): Int {
    // Example: "ab中" counts 1 + 1 + 2 = 4.
    val cs = string.toCharArray()
    var i = 0
    for (cc in cs) {
        if (isChinese(cc))
            i += 2
        else i++
    }
    return i
}

/**
 * 判断是否是中文字符或中文标点
 */
private fun isChinese(c: Char): Boolean {
    val ub = UnicodeBlock.of(c)
    return ub === UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub === UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub === UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub === UnicodeBlock.GENERAL_PUNCTUATION || ub === UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub === UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
}

/**
 * 截取字符
 */
fun getString(string: String, charSize: Int): String {
    // Any char above 128 counts two here, which is wider than the blocks isChinese accepts.
    // Example: charSize 3 on "a中b" gives counts 1, 3, 4, so the result is "a中".
    val buffer = StringBuilder()
    val cs = string.toCharArray()
    var count = 0
    for (c in cs) {
        if (c.toInt() > 128) {
            count += 2
        } else {
            count += 1
        }

        if (count > charSize) {
            break
        }
        buffer.append(c)
    }
    return buffer.toString()
}

fun EditText.showSoftInputFromWindow() {
    isFocusable = true
    isFocusableInTouchMode = true
    requestFocus()
    // The view's context must be an Activity, or this cast throws.
    val activity = this.context as Activity
    activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    // Puts the cursor after the existing text.
    setSelection(this.text.toString().length)
}

/**
 * 关闭软键盘
 */
fun EditText.clearFocusHideSoftInput() {
    clearFocus()
    // A non-null context that is not an Activity still makes this cast throw.
    val activity = this.context as Activity?
    KeyboardUtil.hideKeyboard(activity)
}

/**
 * 创建软键盘监听
 * @param onShow 打开软键盘的回调
 * @param onHide 隐藏软键盘的回调
 */
fun <T : View> T.addSoftKeyBoardListener(onShow: () -> Unit, onHide: () -> Unit) {
    val rootView = rootView
    rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        private var mRootViewVisibleHeight = 0
        override fun onGlobalLayout() {


            //比较Activity根布局与当前布局的大小
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val visibleHeight = r.height()

            // The first layout only records the baseline height and fires no callback.
            if (mRootViewVisibleHeight == 0) {
                mRootViewVisibleHeight = visibleHeight
                return
            }

            /*
             * 确定 Layout 已经稳定, 说明当前要么是打开, 要么是隐藏, 所以直接检查
             * Layout 的显示高度预 visibleHeight 作比较, 如果相等, 说明 Layout
             * 没有变化, 直接放回
             */
            if (mRootViewVisibleHeight == visibleHeight) {
                return
            }

            // 根据Layout高度的变化, 判断软键盘是否弹出
            if (mRootViewVisibleHeight - visibleHeight > 200) {
                mRootViewVisibleHeight = visibleHeight
                onShow.invoke()
                return
            }

            if (visibleHeight - mRootViewVisibleHeight > 200) {
                mRootViewVisibleHeight = visibleHeight
                //回调软键盘隐藏
                onHide.invoke()
            }
        }
    })
}
