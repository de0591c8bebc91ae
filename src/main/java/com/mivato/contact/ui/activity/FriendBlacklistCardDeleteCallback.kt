/*
 * Removes the shown user from the blacklist through the view model, making the same call as
 * DeleteBlackCallback.
 */
package com.mivato.contact.ui.activity

class FriendBlacklistCardDeleteCallback(private val activity: FriendVisitingCardActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.deleteBlack(activity.userId)
    }
}
