/*
 * Shows the message and closes the loading dialog, then navigates back to the main activity, in
 * that order.
 */
package com.mivato.contact.ui.activity

import com.mivato.appext.AppRouteManager
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.dialog.DialogManage

object ToastBackMainCallback : (String) -> Unit {
    override fun invoke(msg: String) {
        ToastUtil.show(msg)
        DialogManage.dismissLoading()
        AppRouteManager.backMainActivity()
    }
}
