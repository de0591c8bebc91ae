/*
 * Flips the shown user's favourite state through the view model.
 */
package com.mivato.contact.ui.activity

class CollectToggleCallback(private val activity: FriendVisitingCardActivity) : (Boolean) -> Unit {
    override fun invoke(isCollect: Boolean) {
        // The flag is the current state, so true removes the favourite and false adds it.
        if (isCollect) {
            activity.viewModel.deleteCollectFriend(activity.userId)
        } else {
            activity.viewModel.collectFriend(activity.userId)
        }
    }
}
