/*
 * Closes the loading dialog, then shows the state's message as a toast.
 */
package com.mivato.contact.ui.activity

import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.dialog.DialogManage

import unnamed.StateModel

object DismissThenToastCallback : (StateModel) -> Unit {
    override fun invoke(it: StateModel) {
        // This has the same effects as ToastThenDismissCallback, done in the opposite order.
        DialogManage.dismissLoading()
        ToastUtil.show(it.msg)
    }
}
