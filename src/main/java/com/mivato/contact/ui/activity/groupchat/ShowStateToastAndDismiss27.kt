/*
 * Displays the StateModel's msg in a toast and afterwards dismisses the loading dialog, so the
 * user sees the result.
 */
package com.mivato.contact.ui.activity.groupchat

import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.dialog.DialogManage

import unnamed.StateModel

object ShowStateToastAndDismiss27 : Function1<StateModel, Unit> {

    override fun invoke(it: StateModel) {
        ToastUtil.show(it.msg)
        DialogManage.dismissLoading()
    }
}
