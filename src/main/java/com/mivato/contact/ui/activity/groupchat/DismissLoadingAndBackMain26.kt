/*
 * Takes a string result, ignores its text, hides the loading dialog and returns to the main
 * activity, passing 0.
 */
package com.mivato.contact.ui.activity.groupchat

import com.mivato.appext.AppRouteManager
import com.mivato.pub.view.dialog.DialogManage

object DismissLoadingAndBackMain26 : Function1<String, Unit> {

    override fun invoke(it: String) {
        DialogManage.dismissLoading()
        AppRouteManager.backMainActivity(0)
    }
}
