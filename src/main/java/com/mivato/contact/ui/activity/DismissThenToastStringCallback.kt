/*
 * Closes the loading dialog and shows a plain message string as a toast, for results that pass
 * text instead of a state.
 */
package com.mivato.contact.ui.activity

import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.dialog.DialogManage

object DismissThenToastStringCallback : (String) -> Unit {
    override fun invoke(msg: String) {
        DialogManage.dismissLoading()
        ToastUtil.show(msg)
    }
}
