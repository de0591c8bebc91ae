/*
 * Asks the card activity's view model to blacklist the user the card shows.
 */
package com.mivato.contact.ui.activity

class AddBlackCallback(private val activity: FriendVisitingCardActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.addBlack(activity.userId)
    }
}
