/*
 * Opens a confirmation dialog for deleting the friend. Confirming runs DeleteContactCallback,
 * which does the deletion through the view model.
 */
package com.mivato.contact.ui.activity

import com.mivato.pub.view.dialog.DialogManage

class DeleteFriendCallback(private val activity: FriendVisitingCardActivity) : () -> Unit {
    override fun invoke() {
        DialogManage.deleteFriend(activity.mContext, DeleteContactCallback(activity))
    }
}
