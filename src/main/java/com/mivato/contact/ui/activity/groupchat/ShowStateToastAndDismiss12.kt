/*
 * Shows the StateModel's msg as a toast, then hides the loading dialog, reporting a state result
 * to the user.
 */
package com.mivato.contact.ui.activity.groupchat

import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.dialog.DialogManage

import unnamed.StateModel

private object ShowStateToastAndDismiss12 : Function1<StateModel, Unit> {

    override fun invoke(it: StateModel) {
        ToastUtil.show(it.msg)
        DialogManage.dismissLoading()
    }
}
