/*
 * On a StateModel result, shows its msg as a toast and then hides the loading dialog shown during
 * the request.
 */
package com.mivato.contact.ui.activity.groupchat

import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.dialog.DialogManage

import unnamed.StateModel

private object ShowStateToastAndDismiss9 : Function1<StateModel, Unit> {

    override fun invoke(it: StateModel) {
        ToastUtil.show(it.msg)
        DialogManage.dismissLoading()
    }
}
