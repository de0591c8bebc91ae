/*
 * Opens the report screen for the user shown on the card.
 */
package com.mivato.contact.ui.activity

class ReportCallback(private val activity: FriendVisitingCardActivity) : () -> Unit {
    override fun invoke() {
        ReportActivity.start(activity.mContext, activity.userId)
    }
}
