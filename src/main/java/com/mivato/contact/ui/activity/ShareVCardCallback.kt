/*
 * Takes the chosen share targets, each an id paired with a message type, and sends the shown
 * user's profile to all of them through the view model.
 */
package com.mivato.contact.ui.activity

import android.util.Pair

import com.mivato.im.enums.MsgType

class ShareVCardCallback(private val activity: FriendVisitingCardActivity) : (List<Pair<Long, MsgType>>) -> Unit {
    override fun invoke(targets: List<Pair<Long, MsgType>>) {
        // 发送名片
        val bean = activity.userProfile
        activity.viewModel.fSendVCard(bean, targets)
    }
}
