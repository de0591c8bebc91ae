/*
 * Saves the entered reply for the shown user through the view model, unchanged, even when it is
 * empty.
 */
package com.mivato.contact.ui.activity

class SetContactAddReplyCallback(private val activity: FriendVisitingCardActivity) : (String) -> Unit {
    override fun invoke(reply: String) {
        activity.viewModel.setContactAddReply(activity.userId, reply)
    }
}
