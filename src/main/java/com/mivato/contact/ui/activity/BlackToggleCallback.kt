/*
 * Turns a blacklist toggle into a confirmation dialog, and the dialog's confirm action makes the
 * change.
 */
package com.mivato.contact.ui.activity

import com.mivato.pub.view.dialog.DialogManage

class BlackToggleCallback(private val activity: FriendVisitingCardActivity) : (Boolean) -> Unit {
    override fun invoke(isBlacklist: Boolean) {
        // The flag is the current state, so true offers removal and false offers adding.
        if (isBlacklist) {
            DialogManage.deleteBlack(activity.mContext, DeleteBlackCallback(activity))
        } else {
            DialogManage.addBlack(activity.mContext, AddBlackCallback(activity))
        }
    }
}
