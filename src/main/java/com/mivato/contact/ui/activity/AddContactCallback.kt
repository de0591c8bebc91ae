/*
 * Sends a friend request for the shown user through the view model, tagged with the card's source.
 */
package com.mivato.contact.ui.activity

import com.mivato.imsdk.IMSdk

class AddContactCallback(private val activity: FriendVisitingCardActivity) : (String) -> Unit {
    override fun invoke(addReply: String) {
        // An empty reply is replaced by a fixed greeting prefix followed by the logged-in user's
        // name; any other reply is sent as entered.
        activity.viewModel.addContact(
            activity.userId,
            activity.cardSource,
            if (addReply.isEmpty()) "我是" + IMSdk.SINGLETON.loginManager.loginInfoBean.userName else addReply
        )
    }
}
