/*
 * Shows the state's message as a toast and then closes the loading dialog, matching
 * ToastThenDismissCallback step for step.
 */
package com.mivato.contact.ui.activity

import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.dialog.DialogManage

import unnamed.StateModel

object ToastThenDismissStateCallback : (StateModel) -> Unit {
    override fun invoke(it: StateModel) {
        ToastUtil.show(it.msg)
        DialogManage.dismissLoading()
    }
}
