/*
 * Calls the card activity's own setRemark, passing no arguments.
 */
package com.mivato.contact.ui.activity

class SetRemarkCallback(private val activity: FriendVisitingCardActivity) : () -> Unit {
    override fun invoke() {
        activity.setRemark()
    }
}
