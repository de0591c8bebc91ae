/*
 * Deletes this group's session through the settings screen's view model, then navigates back to
 * the main activity, passing 0.
 */
package com.mivato.contact.ui.activity.groupchat

import com.mivato.appext.AppRouteManager

class DeleteSessionAndExit(
    private val activity: GroupChatSettingActivity
) : Function0<Unit> {

    override fun invoke() {
        activity.viewModel.deleteSession(activity.jeeGroupId)
        AppRouteManager.backMainActivity(0)
    }
}
