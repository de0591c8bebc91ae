/*
 * Closes the loading dialog when a state result arrives and ignores the state's content.
 */
package com.mivato.contact.ui.activity

import com.mivato.pub.view.dialog.DialogManage

import unnamed.StateModel

object DismissLoadingCallback : (StateModel) -> Unit {
    override fun invoke(it: StateModel) {
        DialogManage.dismissLoading()
    }
}
