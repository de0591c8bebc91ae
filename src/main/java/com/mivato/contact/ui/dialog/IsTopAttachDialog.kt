/*
 * Reuses the delete popup layout as a pin or unpin toggle. The label comes from isTop, and tapping
 * it runs the registered callback, if one is set, and then dismisses the popup.
 */
package com.mivato.contact.ui.dialog

import android.content.Context
import android.widget.TextView
import com.mivato.contact.R
import com.mivato.pub.base.WTPopupWindow
import com.mivato.pub.ext.clickWithTrigger

class IsTopAttachDialog(context: Context?, val isTop: Int) : WTPopupWindow(context) {
    
    private var listener: (() -> Unit)? = null
    
    private val tvActionDelete by lazy {
        findViewById<TextView>(R.id.tv_action_delete)
    }
    
    override fun initLayoutId(): Int = R.layout.delete_dialog
    
    override fun initView() {
        // Only exactly 1 shows the first label. Any other value, such as 0 or 2, falls to the else
        // branch.
        if (isTop == 1){
            tvActionDelete.text = "取消置顶"
        } else{
            tvActionDelete.text = "置顶"
        }
    }
    
    override fun initData() {
    
    }
    
    /**
     * Returns this popup for chaining. The popup never changes isTop, so the callback decides what
     * the tap does.
     */
    fun setOnIsTopListener(listener: () -> Unit): IsTopAttachDialog {
        this.listener = listener
        return this
    }
    
    override fun setListener() {
        tvActionDelete.clickWithTrigger {
            listener?.invoke()
            dismiss()
        }
    }
}
