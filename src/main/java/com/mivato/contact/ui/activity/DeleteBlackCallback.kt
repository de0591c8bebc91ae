/*
 * Asks the card activity's view model to remove the shown user from the blacklist.
 */
package com.mivato.contact.ui.activity

class DeleteBlackCallback(private val activity: FriendVisitingCardActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.deleteBlack(activity.userId)
    }
}
