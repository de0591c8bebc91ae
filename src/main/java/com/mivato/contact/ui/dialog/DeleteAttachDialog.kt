/*
 * Shows a popup with a single delete action. The caller registers a callback through
 * setOnDeleteListener, and tapping the action runs that callback, if one is set, and then closes
 * the popup.
 */
package com.mivato.contact.ui.dialog

import android.content.Context
import android.widget.TextView
import com.mivato.contact.R
import com.mivato.pub.base.WTPopupWindow
import com.mivato.pub.ext.clickWithTrigger

class DeleteAttachDialog(context: Context) : WTPopupWindow(context) {
    
    private var listener: (() -> Unit)? = null
    
    /**
     * Resolved on first access rather than when the popup is constructed.
     */
    private val tvActionDelete by lazy {
        findViewById<TextView>(R.id.tv_action_delete)
    }
    
    override fun initLayoutId(): Int = R.layout.delete_dialog
    
    override fun initView() {
    
    }
    
    override fun initData() {
    
    }
    
    /**
     * Returns this popup so calls can be chained. A later call replaces the earlier callback.
     */
    fun setOnDeleteListener(listener: () -> Unit): DeleteAttachDialog {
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
