/*
 * Hides the loading dialog when a string result arrives, ignoring the text.
 */
package com.mivato.contact.ui.activity.groupchat

import com.mivato.pub.view.dialog.DialogManage

private object DismissLoadingOnText14 : Function1<String, Unit> {

    override fun invoke(it: String) {
        DialogManage.dismissLoading()
    }
}
