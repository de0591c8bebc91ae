/*
 * Shows the received text as a toast and then hides the loading dialog.
 */
package com.mivato.contact.ui.activity.groupchat

import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.dialog.DialogManage

private object ShowTextToastAndDismiss20 : Function1<String, Unit> {

    override fun invoke(it: String) {
        ToastUtil.show(it)
        DialogManage.dismissLoading()
    }
}
