/*
 * Opens the share-target picker. Once targets are chosen, ShareVCardCallback sends the shown
 * user's card to them.
 */
package com.mivato.contact.ui.activity

import com.mivato.contact.ExteriorManage

class ShareItToCallback(private val activity: FriendVisitingCardActivity) : () -> Unit {
    override fun invoke() {
        ExteriorManage.startShareItTo(
            activity.mContext,
            longArrayOf(),
            ShareVCardCallback(activity)
        )
    }
}
