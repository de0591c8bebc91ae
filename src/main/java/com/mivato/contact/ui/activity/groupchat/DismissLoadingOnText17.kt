/*
 * Dismisses the loading dialog on a string callback; the string is not read.
 */
package com.mivato.contact.ui.activity.groupchat

import com.mivato.pub.view.dialog.DialogManage

private object DismissLoadingOnText17 : Function1<String, Unit> {

    override fun invoke(it: String) {
        DialogManage.dismissLoading()
    }
}
