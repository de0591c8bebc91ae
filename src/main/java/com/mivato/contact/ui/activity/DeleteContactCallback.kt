/*
 * Asks the card activity's view model to delete the shown user as a contact.
 */
package com.mivato.contact.ui.activity

class DeleteContactCallback(private val activity: FriendVisitingCardActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.deleteContact(activity.userId)
    }
}
