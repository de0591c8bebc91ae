/*
 * A horizontal row that pairs a single-line EditText, stretched to fill the width, with a clear
 * icon at its end. The hint and imeOptions set in XML are read from the attribute set and passed
 * on to the inner EditText. A text watcher shows the icon only while the field holds text. Tapping
 * the icon empties the field, and that same watcher then hides the icon again.
 */
package com.mivato.pub.view.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.mivato.pub.R

/**
 * 带清除按钮的输入框：有内容时显示清除按钮，点击清空
 */
class DeleteEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val etContent: EditText = EditText(context)
    val ivClear: ImageView = ImageView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Indexes 0 and 1 in the returned array follow the order of this attribute array, so the
        // two must change together.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.hint, android.R.attr.imeOptions))
        etContent.hint = a.getText(0)
        // When no imeOptions attribute is set, the EditText keeps its own default.
        etContent.imeOptions = a.getInt(1, etContent.imeOptions)
        a.recycle()
        etContent.background = null
        etContent.isSingleLine = true
        // Width 0 with weight 1 gives the field all the width the icon leaves.
        addView(etContent, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        ivClear.setImageResource(R.drawable.empty_content_delete)
        ivClear.visibility = View.GONE
        ivClear.setOnClickListener { etContent.setText(null) }
        addView(ivClear, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                ivClear.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })
    }
}
